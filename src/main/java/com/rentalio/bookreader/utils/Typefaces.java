package com.rentalio.bookreader.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads fonts from the app's assets once and keeps them, since each createFromAsset call makes a
 * new Typeface.
 */
public class Typefaces {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    /**
     * Returns null when the asset cannot be loaded, so the view keeps its default font.
     */
    public static Typeface get(Context context, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (Exception e) {
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
