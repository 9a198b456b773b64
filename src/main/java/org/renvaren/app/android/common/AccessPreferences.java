package org.renvaren.app.android.common;

// What the device's access entry allows.
public class AccessPreferences {
    /**
     * Null until setPermissions is called; PreferenceStore.save stores it under "permissions".
     */
    private String permissions;

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getPermissions() {
        return permissions;
    }
}
