/*
 * Parses the app's properties into the project, the title, the user settings, the feature list and
 * the security PIN, and keeps a style context for the style sheet. Everything is read in the
 * constructor. getSettings returns the same list each time.
 */
package org.renvaren.app.lib.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.renvaren.app.lib.common.config.css.StyleSheet;
import org.renvaren.app.lib.common.config.settings.Setting;
import org.renvaren.app.lib.stylesheet.StyleContext;

// The app's settings as read from its properties: project, title, user settings, features, styles.
public class ProjectSettings {
    private final Project project;
    private final String title;
    private final List<Setting> settings = new ArrayList<>();
    private final List<String> features;
    private final String securityPin;
    private final StyleContext styles = new StyleContext();

    public ProjectSettings(Properties p) {
        project = new Project(p);
        title = p.getProperty("name");
        // Setting ids are comma-separated, ignoring spaces around commas, so "settings = a, b"
        // gives ids a and b; empty ids are skipped.
        for (String id : p.getProperty("settings", "").split("\\s*,\\s*")) {
            if (!id.isEmpty()) {
                // setting.<id> = title|option,option|default
                String[] parts = p.getProperty("setting." + id).split("\\|");
                // For example, setting.a = Size|small,large|small gives title Size, options small
                // and large, and default small. A listed id with no setting.<id> key, or with
                // fewer than three |-separated parts, makes the constructor throw.
                settings.add(new Setting(id, parts[0], Arrays.asList(parts[1].split(",")), parts[2]));
            }
        }
        // Features use the same comma format; hasFeature matches whole names only.
        features = Arrays.asList(p.getProperty("features", "").split("\\s*,\\s*"));
        // Defaults to empty, which BaseActivity treats as security turned off.
        securityPin = p.getProperty("security-pin", "");
    }

    public Project getProject() {
        return project;
    }

    public String getTitle() {
        return title;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public boolean hasFeature(String feature) {
        return features.contains(feature);
    }

    public String getSecurityPin() {
        return securityPin;
    }

    public StyleSheet getStyleSheet() {
        return styles.getSheet();
    }

    public StyleContext getStyles() {
        return styles;
    }
}
