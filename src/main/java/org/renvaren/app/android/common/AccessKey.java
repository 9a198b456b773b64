package org.renvaren.app.android.common;

import android.Manifest;
import android.app.Activity;

// The permission that access checks need, and the activity that asks for it.
public class AccessKey {
    final Activity activity;
    /**
     * Checked by AccessState.hasPermission and asked for by AccessState.requestPermission.
     */
    final String permission = Manifest.permission.READ_PHONE_STATE;

    public AccessKey(Activity activity) {
        this.activity = activity;
    }
}
