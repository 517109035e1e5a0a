package com.rentalio.bookreader.renderer;

/*
 * Stand-in: the page rasterizer behind AbstractPageView (it turned a page of a fixed book into
 * pixels) is a renderer and is not rebuilt here. This plain stand-in draws a blank page with its
 * number, so the page views, their scaling and tiling work around it.
 */

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PageRenderer {

    /**
     * Draws the slice (sliceX, sliceY, sliceWidth x sliceHeight) of page number page shown at
     * patchWidth x patchHeight: a white page with a grey border and its number in the middle.
     */
    public Bitmap renderPage(int page, int patchWidth, int patchHeight, int sliceX, int sliceY, int sliceWidth, int sliceHeight) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, sliceWidth), Math.max(1, sliceHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-sliceX, -sliceY);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(1, 1, patchWidth - 1, patchHeight - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12, patchWidth / 12f));
        canvas.drawText(String.valueOf(page + 1), patchWidth / 2f, patchHeight / 2f, paint);
        return bitmap;
    }
}
