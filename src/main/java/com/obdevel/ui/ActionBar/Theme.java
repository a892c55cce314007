/*
 * Looks up theme colours by name from a fixed map that is filled once when the class loads.
 */
package com.obdevel.ui.ActionBar;

import java.util.HashMap;

/**
 * Colours of the app's theme by key.
 */
public class Theme {
    private static final HashMap<String, Integer> defaultColors = new HashMap<>();

    static {
        // The only key defined. Any other name falls through to black in getColor.
        defaultColors.put("windowBackgroundGray", 0xfff0f0f0);
    }

    /**
     * An unknown key gives black.
     */
    public static int getColor(String key) {
        Integer color = defaultColors.get(key);
        return color == null ? 0xff000000 : color;
    }
}
