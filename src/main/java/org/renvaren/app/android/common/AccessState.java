/*
 * Gathers what the access checks read about this device: identifiers taken once from the
 * platform's Android ID when the object is built, an ID stored under "manual-id" in the "access"
 * preferences, and the runtime permission named by an AccessKey. Permission checks and requests
 * both go through the key, so the permission and the activity that asks for it travel together.
 */
package org.renvaren.app.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.util.StringUtils;

// The device's identity and permission state, as the access checks see it.
public class AccessState {
    private final Context context;
    private final List<String> deviceIds = new ArrayList<>();

    public AccessState(Context context) {
        this.context = context;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // With a null or empty Android ID the list stays empty and hasDeviceIds reports false.
        if (StringUtils.isNotEmpty(id)) {
            deviceIds.add(id);
        }
    }

    public boolean hasDeviceIds() {
        return !deviceIds.isEmpty();
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    /**
     * Returns the same list object as getDeviceIds.
     */
    public List<String> getUniqueIds() {
        return deviceIds;
    }

    public String getManualId() {
        // Null when nothing has been stored under "manual-id".
        return context.getSharedPreferences("access", Context.MODE_PRIVATE).getString("manual-id", null);
    }

    public boolean hasPermission(AccessKey key) {
        return context.checkSelfPermission(key.permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(AccessKey key) {
        // 200 is the request code the activity's permission-result callback receives; the answer
        // arrives later, not from this call.
        key.activity.requestPermissions(new String[] {key.permission}, 200);
    }
}
