/*
 * Builds FrameLayout params from sizes in dp. Negative sizes are Android's MATCH_PARENT and
 * WRAP_CONTENT constants, so they skip conversion.
 */
package com.obdevel.ui.Components;

import android.widget.FrameLayout;

import com.obdevel.android.AndroidUtilities;

/**
 * Layout params in dp; MATCH_PARENT and WRAP_CONTENT pass through unchanged.
 */
public class LayoutHelper {
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    /**
     * For example, -1 stays -1, while 48 becomes dp(48). A size of 0 stays 0 through dp's early
     * return.
     */
    private static int getSize(float size) {
        return size < 0 ? (int) size : AndroidUtilities.dp(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    /**
     * Margins always go through dp, so a negative margin keeps its sign after the density scaling.
     */
    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        layoutParams.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return layoutParams;
    }
}
