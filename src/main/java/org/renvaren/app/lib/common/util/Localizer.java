/*
 * Single shared lookup of UI strings; setStrings and setLanguage must run before getString returns
 * anything.
 */
package org.renvaren.app.lib.common.util;

import java.util.Properties;

// The UI strings of every interface language: property ui.<language>.<key>.
public enum Localizer {
    INSTANCE;

    private Properties strings = new Properties();
    private String language;

    public void setStrings(Properties strings) {
        this.strings = strings;
    }

    public void setLanguage(String code) {
        language = code;
    }

    public String getString(String key) {
        // With no language set the key reads ui.null.<key> and finds nothing, so null comes back,
        // as it does for a missing key.
        return strings.getProperty("ui." + language + "." + key);
    }
}
