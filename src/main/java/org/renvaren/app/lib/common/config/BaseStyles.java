/*
 * Default colour table read by BaseStyleBuilder, which copies a pair only when the style context
 * has no value under that name.
 */
package org.renvaren.app.lib.common.config;

// The named colours the style rules use, each with its default value.
public class BaseStyles {
    /**
     * Each row is {name, hex value}; the name is what resolveColors matches as a whole word, so
     * TextColor and TextColor1 stay distinct.
     */
    public static final String[][] COLORS = {
        {"BackgroundColor", "#FFFFFF"},
        {"ActionBarColor", "#3F51B5"},
        {"StatusBarColor", "#303F9F"},
        {"DialogBackgroundColor", "#FFFFFF"},
        {"DialogButtonColor", "#3F51B5"},
        {"TabTextColor", "#FFFFFF"},
        {"TabBackgroundColor", "#3F51B5"},
        {"TitleBackgroundColor", "#E8EAF6"},
        {"ShareButtonTextColor", "#FFFFFF"},
        {"ShareButtonColor", "#FF4081"},
        {"DrawerBackgroundColor", "#FAFAFA"},
        {"DrawerItemTextColor", "#212121"},
        {"DrawerItemIconColor", "#757575"},
        {"TextColor", "#000000"},
        {"TextColor1", "#1A237E"},
        {"TextColor2", "#1B5E20"},
        {"TextColor3", "#B71C1C"},
        {"TextColor4", "#4A148C"},
        {"TextColor5", "#E65100"}
    };
}
