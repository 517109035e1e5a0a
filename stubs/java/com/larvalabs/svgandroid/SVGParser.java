// Stand-in for com.larvalabs.svgandroid.SVGParser (svg-android, not served by any registry): parses
// with com.caverock.androidsvg and records the result into a Picture.
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

public class SVGParser {

    public static SVG getSVGFromResource(Resources resources, int resId) {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId).renderToPicture());
        } catch (SVGParseException e) {
            // svg-android reports a malformed file as an unchecked exception
            throw new IllegalArgumentException(e);
        }
    }
}
