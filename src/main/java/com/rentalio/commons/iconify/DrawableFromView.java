package com.rentalio.commons.iconify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view into a bitmap and saves it as a PNG file (the reader keeps its last visited page
 * this way for the shelf).
 */
public class DrawableFromView {

    /**
     * Draws view as it is now and writes it to folder/fileName; a view not laid out yet (zero
     * size) or an unwritable folder leaves no file.
     */
    public DrawableFromView(View view, String folder, String fileName) {
        File file = new File(folder, fileName);
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }
}
