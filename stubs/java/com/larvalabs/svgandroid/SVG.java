// Stand-in for com.larvalabs.svgandroid.SVG (svg-android, not served by any registry): hands the
// drawing on to com.caverock.androidsvg.
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {

    private final Picture picture;

    SVG(Picture picture) {
        this.picture = picture;
    }

    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(picture);
    }
}
