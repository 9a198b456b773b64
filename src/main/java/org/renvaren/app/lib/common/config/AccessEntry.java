package org.renvaren.app.lib.common.config;

// One device allowed in: its ids and the permissions it gets.
public class AccessEntry {
    /**
     * Package-private so DeviceList can match on the ids directly.
     */
    final String uniqueId;
    final String manualId;
    private final String permissions;

    public AccessEntry(String uniqueId, String manualId, String permissions) {
        this.uniqueId = uniqueId;
        this.manualId = manualId;
        this.permissions = permissions;
    }

    public String getPermissions() {
        return permissions;
    }
}
