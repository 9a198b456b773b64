/*
 * Immutable pair of a language code and its text, as TranslationMap.add returns.
 */
package org.renvaren.app.lib.common.config;

public class Translation {
    public final String language;
    public final String text;

    public Translation(String language, String text) {
        this.language = language;
        this.text = text;
    }
}
