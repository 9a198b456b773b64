/*
 * Copies a style rule's font, font size and colour onto a text view, looking fonts and colour
 * names up through the dictionary's config.
 */
package org.renvaren.app.android.dictionary;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import org.renvaren.app.android.common.AppServices;
import org.renvaren.app.android.common.util.ColorUtils;
import org.renvaren.app.lib.common.config.css.StyleRule;
import org.renvaren.app.lib.dictionary.Dictionary;

/** Applies a style rule's font, size and colour to a text view. */
public class StyleHelper {

    public void applyStyle(Dictionary dictionary, TextView view, StyleRule rule, Context context) {
        // A null rule leaves the view unchanged.
        if (rule != null) {
            view.setTypeface(AppServices.INSTANCE.getTypeface(dictionary.getConfig(), rule.getSelector(), context));
            String size = rule.getProperty("font-size");
            if (size != null) {
                // Units are stripped, not converted: "16px" becomes 16 and "1.2em" becomes 1.2,
                // both in the view's default sp unit. A value with no digits, such as "large",
                // leaves an empty string, and parseFloat throws.
                view.setTextSize(Float.parseFloat(size.replaceAll("[^0-9.]", "")));
            }
            String color = rule.getProperty("color");
            if (color != null) {
                // Colour names are resolved through the style context before parsing.
                view.setTextColor(ColorUtils.parseColor(dictionary.getConfig().getStyles().resolveColors(color), Color.BLACK));
            }
        }
    }
}
