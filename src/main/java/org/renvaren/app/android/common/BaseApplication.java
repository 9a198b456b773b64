/*
 * Holds state that must outlive any one activity. Activities report pause and resume, and a
 * permission request code can be parked with deferRequest, checked with hasDeferredRequest, read
 * and then cleared. AccessState, PreferenceStore and AssetCache are built on first request and
 * kept for the application's life. PreferenceStore is given the same AccessPreferences object that
 * getAccessPreferences returns, so whatever is set on it is what a save writes.
 */
package org.renvaren.app.android.common;

import android.app.Application;

import org.renvaren.app.android.common.assets.AssetCache;
import org.renvaren.app.lib.common.ProjectSettings;

// The app's state that outlives activities: resume state, deferred permission results, access.
public abstract class BaseApplication extends Application {
    private boolean activityResumed = false;
    /**
     * Null means nothing is parked; the boxed type lets any int code, 0 included, be stored.
     */
    private Integer deferredRequestCode = null;
    private AccessState accessState;
    private final AccessPreferences accessPreferences = new AccessPreferences();
    private PreferenceStore preferenceStore;
    private AssetCache assetCache;

    public abstract ProjectSettings getProjectSettings();

    public void onActivityPaused() {
        activityResumed = false;
    }

    public void onActivityResumed() {
        activityResumed = true;
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    public void deferRequest(int requestCode) {
        deferredRequestCode = requestCode;
    }

    public boolean hasDeferredRequest() {
        return deferredRequestCode != null;
    }

    /**
     * Call only after hasDeferredRequest returns true; unboxing a null code throws
     * NullPointerException.
     */
    public int getDeferredRequestCode() {
        return deferredRequestCode;
    }

    public void clearDeferredRequest() {
        deferredRequestCode = null;
    }

    public AccessState getAccessState() {
        if (accessState == null) {
            accessState = new AccessState(this);
        }
        return accessState;
    }

    public AccessPreferences getAccessPreferences() {
        return accessPreferences;
    }

    public PreferenceStore getPreferenceStore() {
        if (preferenceStore == null) {
            // The same "access" file AccessState reads its manual ID from.
            preferenceStore = new PreferenceStore(getSharedPreferences("access", MODE_PRIVATE), accessPreferences);
        }
        return preferenceStore;
    }

    public AssetCache getAssetCache() {
        if (assetCache == null) {
            assetCache = new AssetCache(this);
        }
        return assetCache;
    }
}
