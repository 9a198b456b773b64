/*
 * Writes the shared AccessPreferences permissions string under "permissions"; each save reads the
 * current value, so it must be set before save is called.
 */
package org.renvaren.app.android.common;

import android.content.SharedPreferences;

public class PreferenceStore {
    private final SharedPreferences preferences;
    private final AccessPreferences access;

    public PreferenceStore(SharedPreferences preferences, AccessPreferences access) {
        this.preferences = preferences;
        this.access = access;
    }

    public void save() {
        preferences.edit().putString("permissions", access.getPermissions()).apply();
    }
}
