package org.renvaren.app.lib.stylesheet;

import java.util.HashMap;
import java.util.Map;

import org.renvaren.app.lib.common.config.css.StyleSheet;

// A style sheet with the values of the colour names its rules use.
public class StyleContext {
    private final StyleSheet sheet = new StyleSheet();
    /**
     * Colour name to value, e.g. BackgroundColor to #FFFFFF.
     */
    private final Map<String, String> colors = new HashMap<>();

    public StyleSheet getSheet() {
        return sheet;
    }

    public String getColor(String name) {
        return colors.get(name);
    }

    public void setColor(String name, String value) {
        colors.put(name, value);
    }

    public String resolveColors(String text) {
        // Whole words only, so TextColor never matches inside TextColor1.
        for (Map.Entry<String, String> color : colors.entrySet())
            text = text.replaceAll("\\b" + color.getKey() + "\\b", color.getValue());
        return text;
    }
}
