package org.renvaren.app.lib.common.config;

import java.util.HashMap;

// Label texts by language code; "default" holds the fallback.
public class TranslationMap extends HashMap<String, String> {

    public String getDefault() {
        return get("default");
    }

    /**
     * Replaces any text already stored for lang, and returns it as a new Translation.
     */
    public Translation add(String lang, String text) {
        put(lang, text);
        return new Translation(lang, text);
    }
}
