/*
 * Converts dp sizes to pixels and loads asset fonts once, both through the application context
 * that ApplicationLoader sets in onCreate. Every call except dp(0) needs that context to be set
 * already.
 */
package com.obdevel.android;

import android.graphics.Typeface;

import java.util.Hashtable;

public class AndroidUtilities {
    /**
     * Keyed by asset path, so each font file is read from the assets only once for the whole
     * process.
     */
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    /**
     * Multiplies by the screen density and rounds up. At density 1.5, dp(15) gives ceil(22.5) =
     * 23. A zero returns 0 at once without reading the context.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        float density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(density * value);
    }

    /**
     * Loads a font from the app's assets once and keeps it for later calls.
     */
    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
