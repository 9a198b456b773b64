/*
 * Mirrors a list of Setting objects to and from the private "settings" preferences file. load
 * fills each setting from its stored string or its default, save writes every current value under
 * the setting's id, and reset restores defaults in memory and empties the file. The list is held
 * by reference, so the Setting objects changed here are the caller's own.
 */
package org.renvaren.app.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.renvaren.app.lib.common.config.settings.Setting;

// Keeps the user's settings in the preferences file "settings".
public class AppSettingsManager {
    private final SharedPreferences preferences;
    private final List<Setting> settings;

    public AppSettingsManager(Context context, List<Setting> settings) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.settings = settings;
    }

    public void load() {
        for (Setting setting : settings) {
            setting.setValue(preferences.getString(setting.getId(), setting.getDefaultValue()));
        }
    }

    public void save() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Setting setting : settings) {
            editor.putString(setting.getId(), setting.getValue());
        }
        // apply writes to disk in the background; the in-memory preferences change at once.
        editor.apply();
    }

    public void reset() {
        for (Setting setting : settings) {
            setting.setValue(setting.getDefaultValue());
        }
        // clear drops every key in the file, including keys of settings not in this list.
        preferences.edit().clear().apply();
    }
}
