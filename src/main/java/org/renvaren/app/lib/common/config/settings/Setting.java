/*
 * One setting's id, title and option list, fixed at creation, and a current value that starts at
 * the default. setValue doesn't check that the value is among the options, so callers must keep it
 * there.
 */
package org.renvaren.app.lib.common.config.settings;

import java.util.List;

// A user setting: one value out of its options.
public class Setting {
    private final String id;
    private final String title;
    private final List<String> options;
    private final String defaultValue;
    private String value;

    public Setting(String id, String title, List<String> options, String defaultValue) {
        this.id = id;
        this.title = title;
        // Stored as passed, so later changes to the list show through getOptions.
        this.options = options;
        this.defaultValue = defaultValue;
        value = defaultValue;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
