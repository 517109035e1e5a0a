package com.rentalio.bookreader.utils;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class ViewUtils {

    /**
     * Told when an image loaded for an ImageView is ready.
     */
    public interface ImageLoadCallback {
        void onImageLoaded(boolean fromCache, ImageView imageView, BitmapDrawable loadedDrawable);
    }

    /**
     * Drops a load still pending for the view: its image is cleared, so a late result has nothing
     * to replace.
     */
    public static void cancelImageLoad(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
