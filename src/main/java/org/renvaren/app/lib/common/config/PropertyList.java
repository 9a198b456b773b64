/*
 * String map with typed helpers: ints are stored as decimal text, and booleans use
 * Boolean.parseBoolean, so any stored text but "true" in any case reads false.
 */
package org.renvaren.app.lib.common.config;

import java.util.HashMap;

public class PropertyList extends HashMap<String, String> {

    public void put(String key, int value) {
        put(key, Integer.toString(value));
    }

    public boolean get(String key, boolean def) {
        String value = get(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public String get(String key, String def) {
        return getOrDefault(key, def);
    }
}
