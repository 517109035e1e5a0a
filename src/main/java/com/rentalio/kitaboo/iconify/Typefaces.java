package com.rentalio.kitaboo.iconify;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads fonts shipped in the assets folder, keeping each one after its first load so the screens
 * that ask for the same font file share a single Typeface.
 */
public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    /**
     * @param assetPath font file name relative to assets
     * @return the font, or null when the asset can't be read
     */
    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
