/*
 * Immutable language name and text direction; WritingSystem builds its display name from the name,
 * and DictionaryConfig creates each one left-to-right.
 */
package org.renvaren.app.lib.common.languages;

import org.renvaren.app.lib.common.config.TextDirection;

public class Language {
    private final String name;
    private final TextDirection direction;

    public Language(String name, TextDirection direction) {
        this.name = name;
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public TextDirection getTextDirection() {
        return direction;
    }
}
