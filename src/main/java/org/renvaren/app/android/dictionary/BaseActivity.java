/*
 * Sets the app up from the config that DictionaryApp loaded, and keeps the dictionary hidden until
 * the access check passes. prepareApp passes the config to the common base, then loads and applies
 * the saved settings, then prepares the project. startApp then restores state and runs the trial
 * and access checks. A valid access result reaches onAccessChanged, which sets the flag, unlocks
 * the drawer and refreshes every screen. Until then isDictionaryLoaded reports false, so screens
 * that check it stay hidden.
 */
package org.renvaren.app.android.dictionary;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.renvaren.app.android.common.AppSettingsManager;
import org.renvaren.app.android.dictionary.fragments.BaseFragment;
import org.renvaren.app.lib.common.config.settings.Setting;
import org.renvaren.app.lib.common.util.Localizer;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.dictionary.Dictionary;
import org.renvaren.app.lib.dictionary.config.DictionaryConfig;

/**
 * The dictionary's activity base: it starts the app from its config and keeps the dictionary out
 * of reach until the access check has passed.
 */
public abstract class BaseActivity extends org.renvaren.app.android.common.BaseActivity
        implements BaseFragment.Listener {

    private AppSettingsManager settingsManager;
    /**
     * Private and only ever set to true in this class, so once access is granted it stays granted
     * for this activity instance.
     */
    private boolean accessGranted = false;

    protected abstract void updateToolbar();

    protected abstract void restoreState(boolean clearSavedState);

    @Override
    protected SharedPreferences getAppPreferences() {
        return getSharedPreferences("app", MODE_PRIVATE);
    }

    @Override
    protected AppSettingsManager getSettingsManager() {
        // Built on first use from the config's settings, so the config must already be loaded;
        // later calls reuse the same manager.
        if (settingsManager == null) {
            settingsManager = new AppSettingsManager(this, getConfig().getSettings());
        }
        return settingsManager;
    }

    protected DictionaryApp getDictionaryApp() {
        return (DictionaryApp) getApplication();
    }

    protected DictionaryConfig getConfig() {
        return getDictionaryApp().getConfig();
    }

    protected Dictionary getDictionary() {
        // The config is null when DictionaryApp failed to read its assets, so this returns null
        // instead of throwing.
        return (getConfig() != null) ? getConfig().getDictionary() : null;
    }

    protected DictionaryConfig getAppInfo() {
        return getConfig();
    }

    /** The dictionary counts as loaded for the screens only once access has been granted. */
    public boolean isDictionaryLoaded() {
        return accessGranted && (getDictionary() != null);
    }

    protected void prepareApp() {
        // The config must reach the common base before the settings load, and applySettings needs
        // the loaded values to pick the interface language.
        setProjectSettings(getConfig());
        getSettingsManager().load();
        applySettings();
        prepareProject();
    }

    protected void startApp() {
        restoreState(true);
        // Saved state is cleared first; the access check runs last and reports back through
        // onAccessChecked.
        checkTrialPeriod();
        checkAccessRequirements();
    }

    protected void onLayoutCreated() {
        // The drawer stays locked until onAccessChanged unlocks it.
        if (!accessGranted) {
            lockDrawer();
        }
    }

    @Override
    protected void onAccessChecked(boolean accessValid) {
        if (accessValid) {
            onAccessChanged();
        }
    }

    @Override
    protected void onAccessChanged() {
        // The flag is set before refreshAll so that the refreshed screens already see
        // isDictionaryLoaded() as true.
        accessGranted = true;
        hideProgress();
        unlockDrawer();
        refreshAll();
        setToolbarMode(100);
        updateToolbar();
    }

    @Override
    protected void onCalculatorShown() {
        updateToolbar();
    }

    @Override
    protected void onInterfaceLanguageChanged() {
        applySettings();
        updateToolbar();
    }

    protected void applyWindowSettings() {
        updateLayoutDirection();
        updateKeepScreenOn();
    }

    protected void setupContent() {
        updateAssetCache();
    }

    /** Saves the settings and applies them: the interface language picks the UI strings. */
    protected void applySettings() {
        // Current values are saved first. The loop then applies the interface-language value: if
        // several settings had that id the last would win, and none leaves the language unchanged.
        getSettingsManager().save();
        for (Setting setting : getConfig().getSettings()) {
            if (setting.getId().equals("interface-language")) {
                Localizer.INSTANCE.setLanguage(setting.getValue());
            }
        }
    }

    protected StyleHelper getStyleHelper() {
        return new StyleHelper();
    }

    protected int getPopupWidth() {
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864 pixels.
        return getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected Class<?> getStartActivityClass() {
        return getMainActivityClass();
    }

    protected void logLifecycleEvent(String event) {
        Log.i(getClass().getSimpleName(), event);
    }

    protected boolean isSecurityEnabled() {
        return StringUtils.isNotEmpty(getConfig().getSecurityPin());
    }

    protected boolean isUsersShown() {
        return (getSupportFragmentManager().findFragmentByTag("Fragment-Users-Add") != null)
                || (getSupportFragmentManager().findFragmentByTag("Fragment-Users-List") != null);
    }

    protected String encodePassword(String password) {
        try {
            // The UTF-8 bytes are hashed. BigInteger with signum 1 reads the 32 bytes as a
            // positive number, and %064x pads it to 64 hex digits, so a hash whose first byte is
            // 0x00 still starts with two zeros.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        }
        catch (NoSuchAlgorithmException ex) {
            // Java platforms must provide SHA-256, so callers get an unchecked exception rather
            // than a checked one to handle.
            throw new IllegalStateException(ex);
        }
    }
}
