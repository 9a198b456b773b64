/*
 * Reads the access-* keys of the app's properties into the access type, code length, unlock code,
 * permission flag, device list and cipher key. All values except the cipher key are fixed at
 * construction. configure can set the key later, and isConfigured reports whether one is present.
 */
package org.renvaren.app.lib.common.config;

import java.util.Properties;

import org.renvaren.app.lib.common.util.Localizer;

// Who may use the app: the access-* keys of the app's properties.
public class AccessSettings {
    private final AccessType type;
    private final int codeLength;
    private final boolean requiresPermission;
    private final String unlockCode;
    private final DeviceList deviceList = new DeviceList();
    private final PropertyList properties = new PropertyList();
    private String cipherKey;

    public AccessSettings(Properties p) {
        // Defaults to ANY_DEVICE; a name that is not an AccessType constant makes valueOf throw
        // IllegalArgumentException.
        type = AccessType.valueOf(p.getProperty("access-type", "ANY_DEVICE"));
        // Defaults to 8; a non-numeric value throws NumberFormatException.
        codeLength = Integer.parseInt(p.getProperty("access-code-length", "8"));
        // The algorithm name is kept as a string in the property list, not parsed here.
        properties.put("access-code-algorithm", p.getProperty("access-code-algorithm", "A"));
        cipherKey = p.getProperty("access-cipher-key");
        requiresPermission = Boolean.parseBoolean(p.getProperty("access-requires-permission"));
        unlockCode = p.getProperty("access-unlock-code");
        for (String entry : p.getProperty("access-devices", "").split(";")) {
            // The -1 limit keeps empty trailing fields. "u|m|p" and "u||" both give three fields
            // and become entries, while "u|m" gives two fields and is skipped.
            String[] ids = entry.split("\\|", -1);
            if (ids.length == 3) {
                deviceList.add(new AccessEntry(ids[0], ids[1], ids[2]));
            }
        }
    }

    public AccessType getType() {
        return type;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public boolean requiresPermission() {
        return requiresPermission;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    public DeviceList getDeviceList() {
        return deviceList;
    }

    public PropertyList getProperties() {
        return properties;
    }

    public Localizer getStrings() {
        return Localizer.INSTANCE;
    }

    public boolean isConfigured() {
        // True once a key has come from access-cipher-key or from configure.
        return cipherKey != null;
    }

    public void configure(String cipherKey) {
        this.cipherKey = cipherKey;
    }

    public String getCipherKey() {
        return cipherKey;
    }
}
