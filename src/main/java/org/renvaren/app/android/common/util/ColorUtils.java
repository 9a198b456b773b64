/*
 * Turns color strings into ints and drawables, giving a fallback instead of an exception for a
 * null or unreadable string.
 */
package org.renvaren.app.android.common.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class ColorUtils {

    public static int parseColor(String color, int fallback) {
        try {
            // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a known color name; anything else
            // throws IllegalArgumentException, caught below.
            return (color != null) ? Color.parseColor(color) : fallback;
        }
        catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static Drawable createBackground(String from, String to) {
        // A missing or unreadable end becomes transparent, so a single valid color fades to
        // nothing from top to bottom.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {parseColor(from, Color.TRANSPARENT), parseColor(to, Color.TRANSPARENT)});
    }

    public static ColorDrawable createColorDrawable(String color, int fallback) {
        return new ColorDrawable(parseColor(color, fallback));
    }
}
