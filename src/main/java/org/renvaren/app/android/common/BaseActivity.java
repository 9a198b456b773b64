/*
 * Base activity for the app's screens, which puts project-driven behaviour over the support
 * library's activity: layout direction, navigation drawer, messages, settings lists, trial-period
 * expiry and device access control. Subclasses supply preferences, a settings manager and the
 * fragment container. They hand in a ProjectSettings through setProjectSettings; most helpers
 * reach the Project only through it and skip their work while it is null. Access checking runs
 * from checkAccessRequirements into device-list matching, an access-code dialog or a calculator
 * lock. Permission results are parked in the application while the activity is not resumed and
 * replayed from onResume. Fragments are found again by fixed string tags, and back-stack entries
 * get "tr-N" names from a per-activity counter.
 */
package org.renvaren.app.android.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

import org.renvaren.app.android.common.assets.AssetCache;
import org.renvaren.app.android.common.components.CustomTypefaceSpan;
import org.renvaren.app.android.common.components.LoadingDialog;
import org.renvaren.app.android.common.components.MessageCallback;
import org.renvaren.app.android.common.crypto.SimpleCipher;
import org.renvaren.app.android.common.fragments.AccessCodeDialog;
import org.renvaren.app.android.common.fragments.CalculatorFragment;
import org.renvaren.app.android.common.fragments.MessageDialogFragment;
import org.renvaren.app.android.common.fragments.MessageInfo;
import org.renvaren.app.android.common.fragments.MessageListener;
import org.renvaren.app.android.common.fragments.PinEntryFragment;
import org.renvaren.app.android.common.fragments.SettingsFragment;
import org.renvaren.app.android.common.fragments.SettingsListDialog;
import org.renvaren.app.android.common.fragments.ShareFragment;
import org.renvaren.app.lib.common.Project;
import org.renvaren.app.lib.common.ProjectSettings;
import org.renvaren.app.lib.common.config.AccessEntry;
import org.renvaren.app.lib.common.config.AccessSettings;
import org.renvaren.app.lib.common.config.AccessType;
import org.renvaren.app.lib.common.config.DialogButton;
import org.renvaren.app.lib.common.config.LayoutDirection;
import org.renvaren.app.lib.common.config.TextDirection;
import org.renvaren.app.lib.common.config.TrialPeriod;
import org.renvaren.app.lib.common.config.settings.Setting;
import org.renvaren.app.lib.common.languages.Language;
import org.renvaren.app.lib.common.util.Localizer;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Abstract activity that is also the calculator's listener, receiving the unlock attempt in
 * onInterfaceChanged, and the settings list dialog's listener, receiving chosen values in
 * onSettingChanged.
 */
public abstract class BaseActivity extends AppCompatActivity implements CalculatorFragment.Listener, SettingsListDialog.Listener {

    /**
     * Drawer widgets kept for subclasses; every drawer helper below checks drawerLayout for null,
     * so screens without a drawer can leave these unset.
     */
    protected NavigationView navigationView;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Last dialog opened by showProgress; hideProgress dismisses it but keeps the reference.
     */
    private LoadingDialog progressDialog;

    /**
     * Stays null until setProjectSettings is called, and getProject returns null while it is,
     * which turns most project-driven helpers into no-ops.
     */
    private ProjectSettings projectSettings = null;
    /**
     * Set by prepareProject from the project's loaded state or from the result of the
     * compatibility workaround.
     */
    private boolean projectReady = false;
    private AlertDialog alertDialog = null;
    private Typeface typeface = null;
    private boolean autoLayoutEnabled = true;
    /**
     * Only ever incremented, once per fragment shown through showDialogFragment; it makes the
     * "tr-N" back-stack names unique within this activity instance.
     */
    private int transactionCounter = 0;
    /**
     * Toolbar mode read by subclasses through getToolbarMode; showCalculator sets it to 5.
     */
    private int mode = 0;

    /**
     * Preferences store for the trial start date ("start-date") and the saved access code
     * ("access-code").
     */
    protected abstract SharedPreferences getAppPreferences();
    /**
     * Settings manager that checkTrialPeriod resets once the trial has expired.
     */
    protected abstract AppSettingsManager getSettingsManager();

    //region Protected Methods

    protected BaseApplication getApp() {
        // Assumes the application object is a BaseApplication; the cast fails otherwise.
        return (BaseApplication) getApplicationContext();
    }

    protected ProjectSettings getProjectSettings() {
        return this.projectSettings;
    }

    protected int getToolbarMode() {
        return mode;
    }

    /**
     * Returns false only when settings and project both exist, the project is not loaded, a
     * workaround is needed and applying it fails. In every other case, including an unloaded
     * project that needs no workaround, it returns true.
     */
    protected boolean prepareProject() {
        if (this.projectSettings != null) {
            Project project = getProject();
            if (project != null) {
                this.projectReady = project.isLoaded();
                // The workaround is attempted only for a project that has not loaded; a failed
                // attempt also shows a load-failure message when the platform version is one of
                // the two handled there.
                if ((!this.projectReady) && (needsCompatibilityWorkaround())) {
                    this.projectReady = getAppServices().applyWorkaround(this, this.projectSettings);
                    if (!projectReady) {
                        showLoadFailure();
                    }
                    return projectReady;
                }
            }
        }

        return true;
    }

    protected boolean isAboutShown() {
        return getSupportFragmentManager().findFragmentByTag("Fragment-About") != null;
    }

    protected boolean isSettingsShowing() {
        return getSupportFragmentManager().findFragmentByTag("Fragment-Settings") != null;
    }

    protected boolean isShareShown() {
        return getSupportFragmentManager().findFragmentByTag("Fragment-Share") != null;
    }

    protected void onCalculatorShown() {

    }

    protected AppServices getAppServices() {
        return AppServices.INSTANCE;
    }

    protected void updateLayoutDirection() {
        // setLayoutDirection exists only from API 17 (4.2), so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int layoutDir = computeLayoutDirection();

            getWindow().getDecorView().setLayoutDirection(layoutDir);

            // Runs after the direction changes so the home arrow points the matching way.
            updateHomeIndicator();
        }
    }

    protected void updateKeepScreenOn() {
        // Throws if project settings have not been set yet; the "keep-screen-on" property defaults
        // to false, which clears the flag.
        if (getProjectSettings().getProject().getProperties().get("keep-screen-on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void updateHomeIndicator() {
        if (drawerToggle != null) {
            // A right-to-left layout gets a forward arrow and left-to-right a back arrow, so the
            // arrow points toward the reading start; both are tinted white.
            Drawable arrowDrawable = getTintedDrawable((isRightToLeft()) ? R.drawable.ic_arrow_forward_black_24dp : R.drawable.ic_arrow_back_black_24dp, Color.WHITE);
            drawerToggle.setHomeAsUpIndicator(arrowDrawable);
        }
    }

    protected void showBackArrow() {
        if (drawerToggle != null) {
            // Turning off the drawer indicator makes the toggle show the home-as-up arrow set in
            // updateHomeIndicator instead of the drawer icon.
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Maps the project's LayoutDirection setting to a View layout constant, defaulting to LTR when
     * there is no project, no setting, or the platform is older than 4.2. Each call also writes
     * the result to the project's "layout-direction" property, so isRightToLeft updates that
     * property too.
     */
    protected int computeLayoutDirection() {
        Project project = getProject();
        int layoutDir = View.LAYOUT_DIRECTION_LTR;

        if (project != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {    // If version >= 4.2
                LayoutDirection dir = project.getLayoutDirection();
                if (dir != null) {
                    switch(dir) {
                        case RIGHT_TO_LEFT:
                            layoutDir = View.LAYOUT_DIRECTION_RTL;
                            break;
                        // Follows the interface language's text direction; a missing language
                        // counts as left-to-right.
                        case FROM_INTERFACE_LANGUAGE:
                            Language interfaceLang = project.getInterfaceLanguage();
                            if ((interfaceLang != null) && (interfaceLang.getTextDirection() == TextDirection.RIGHT_TO_LEFT)) {
                                layoutDir = View.LAYOUT_DIRECTION_RTL;
                            }
                            else {
                                layoutDir = View.LAYOUT_DIRECTION_LTR;
                            }
                            break;
                        case FROM_TEXT:
                            // Subclasses decide the direction from their text by overriding
                            // getTextLayoutDirection.
                            layoutDir = getTextLayoutDirection();
                            break;
                    }
                }
            }
            // Stored even below 4.2, where it is always LTR.
            project.getProperties().put("layout-direction", layoutDir);
        }

        return layoutDir;
    }

    //endregion

    //region Protected Layout Direction Methods

    protected int getTextLayoutDirection() {
        // Default used by the FROM_TEXT case; subclasses that show text override it.
        return View.LAYOUT_DIRECTION_LTR;
    }

    protected boolean isRightToLeft() {
        // Recomputes the direction each time rather than caching it, so it follows changes to the
        // project setting.
        return computeLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    //endregion

    //region Protected PIN-Related Methods

    protected int getContainerId() {
        // Container view id used by showDialogFragment and showCalculator; subclasses that show
        // those fragments must override this default of 0.
        return 0;
    }

    protected String getBackStackTarget() {
        // Returns the back-stack name recorded by showSecurityFragment, or an empty string when
        // none is recorded; throws if no project is set.
        return getProject().getProperties().get("transaction-pin", "");
    }

    protected boolean hasBackStackTarget() {
        return StringUtils.isNotEmpty(getBackStackTarget());
    }

    protected void clearBackStackTarget() {
        Project project = getProject();
        if (project != null) {
            project.getProperties().remove("transaction-pin");
        }
    }

    /**
     * Shows the PIN entry screen as a back-stack transaction and then records that transaction's
     * name under "transaction-pin". The order matters: showDialogFragment advances the counter,
     * and formatTransactionId then reads the same value without advancing it. With the counter at
     * 2, the fragment is added as "tr-3" and "tr-3" is stored.
     */
    protected void showSecurityFragment(int pinType) {
        showDialogFragment(PinEntryFragment.newInstance(pinType), "Fragment-PIN-Entry");
        getProject().getProperties().put("transaction-pin", formatTransactionId());
    }

    //endregion

    //region Protected Message-Related Methods

    public void closeMessage() {
        // Does nothing when no message fragment is on screen.
        MessageDialogFragment messageFragment = getMessageFragment();
        if (messageFragment != null) {
            messageFragment.close();
        }
    }

    /**
     * Finds the message dialog by its tag; any fragment under "Fragment-Message" is assumed to be
     * a MessageDialogFragment.
     */
    protected MessageDialogFragment getMessageFragment() {
        MessageDialogFragment messageFragment;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Message");

        if (fragment != null) {
            messageFragment = (MessageDialogFragment) fragment;
        }
        else {
            messageFragment = null;
        }

        return messageFragment;
    }

    public boolean isMessageShowing() {
        return getMessageFragment() != null;
    }

    //endregion

    //region Protected Settings-Related Methods

    protected void onInterfaceLanguageChanged() {

    }

    protected void updateAssetCache() {
        // Runs only for projects that use the asset cache; the cache is refreshed and then saved,
        // so a save holds the updated contents.
        Project project = getProject();
        if ((project != null) && (project.usesAssetCache())) {
            AssetCache assetCache = getApp().getAssetCache();

            assetCache.update();
            assetCache.save();
        }
    }

    /**
     * Removes the settings list dialog by tag if it is present; the transaction is committed even
     * when nothing was found.
     */
    protected void dismissSettingsList() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Settings-List");
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.commit();
    }

    //endregion

    //region Protected Fullscreen-Related Methods

    @SuppressLint("NewApi")
    protected void enterFullScreen() {
        // Adds the fullscreen and no-limits flags and clears the force-not-fullscreen flag, which
        // would otherwise keep the status bar showing; below API 16 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @SuppressLint("NewApi")
    protected void exitFullScreen() {
        // Reverses enterFullScreen, setting force-not-fullscreen first and then clearing the other
        // two flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //endregion

    //region Protected Layout Methods

    protected Class<?> getMainActivityClass() {
        // Looks the class up by name in the manifest's activity list, so it returns the first
        // activity whose class name contains "Main", or null.
        return findActivityClass("Main");
    }

    protected Class<?> getIntroActivityClass() {
        return findActivityClass("Intro");
    }

    public int getToolbarHeight() {
        // Determine the height of the toolbar
        int toolbarHeight = getSupportActionBar().getHeight();
        // The action bar reports 0 before it has been laid out, so the theme's actionBarSize
        // attribute is converted to pixels instead; if that attribute cannot be resolved the
        // result stays 0.
        if (toolbarHeight == 0 ) {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                toolbarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }

        return toolbarHeight;
    }

    public int getStatusBarHeight() {
        // Determine the height of the status bar
        Rect rectangle = new Rect();
        Window window = getWindow();
        // The top of the visible display frame marks where the status bar ends; it can be 0 or
        // negative before the window is laid out, hence the clamp and the fallback below.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        statusBarHeight = Math.max(statusBarHeight, 0);

        if (statusBarHeight == 0) {
            // Falls back to the platform's status_bar_height dimension resource; an id of 0 means
            // it was not found and the height stays 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }

        return statusBarHeight;
    }

    //endregion

    //region Protected Progress-Related Methods

    protected void showProgress() {
        // Overwrites any earlier dialog reference without dismissing that dialog.
        progressDialog = LoadingDialog.show(this);
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //endregion

    //region Protected Drawer-Related Methods

    protected void openNavigationDrawer() {
        if (drawerLayout !=null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected void closeNavigationDrawer() {
        if (drawerLayout !=null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    protected boolean isDrawerOpen() {
        return (drawerLayout != null) && (drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    protected boolean canOpenNavigationDrawer() {
        // The drawer can be opened only while it is not already open; a missing drawer counts as
        // closed.
        return !isDrawerOpen();
    }

    protected void lockDrawer() {
        if (drawerLayout != null) {
            // Locked closed keeps the drawer shut and stops it being swiped open, which
            // showCalculator relies on.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    protected void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    //endregion

    protected Drawable getTintedDrawable(int drawableResId, int color) {
        // Tints a copy rather than the shared resource drawable.
        Drawable d = ContextCompat.getDrawable(this, drawableResId);

        Drawable.ConstantState cs = d.getConstantState();
        // newDrawable from the constant state followed by mutate gives the copy its own state, so
        // the color filter does not tint other uses of the same resource.
        Drawable toDrawable = cs.newDrawable();
        toDrawable.mutate();
        // SRC_ATOP paints the color over the icon's opaque pixels only, keeping its shape.
        toDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return toDrawable;
    }

    protected String getLocalizedString(String key) {
        // Looks the key up in the shared Localizer.
        return Localizer.INSTANCE.getString(key);
    }

    protected void styleNavigationView(NavigationView navView) {
        Project project = getProject();
        if (project != null) {
            // Load custom font for Drawer items
            Typeface drawerItemTypeface = getTypeface("ui.drawer.item.text");

            Menu navMenu = navView.getMenu();
            // Styles every top-level item and, for a group with a submenu, each child item, so
            // nested drawer entries get the same font.
            for (int i = 0; i < navMenu.size(); i++) {
                MenuItem groupMenuItem = navMenu.getItem(i);
                SubMenu groupSubMenu = groupMenuItem.getSubMenu();
                if ((groupSubMenu != null) && (groupSubMenu.size() > 0)) {
                    for (int j = 0; j < groupSubMenu.size(); j++) {
                        MenuItem childMenuItem = groupSubMenu.getItem(j);
                        applyTypefaceToItem(childMenuItem, drawerItemTypeface);
                    }
                }
                applyTypefaceToItem(groupMenuItem, drawerItemTypeface);
            }
        }
    }

    /**
     * Replaces whatever is in the container and adds the change to the back stack under a fresh
     * "tr-N" name, so Back restores the previous fragment.
     */
    protected void showDialogFragment(Fragment fragment, String fragName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(getContainerId(), fragment, fragName);
        ft.addToBackStack(nextTransactionId());
        ft.commit();
    }

    /**
     * Sets a menu title from a localization key. With a font and a found string the title carries
     * a typeface span and the condensed title stays plain. With a font but no string the title
     * becomes empty. With no font the plain lookup result is used as it is.
     */
    protected void setMenuItemTitle(MenuItem menuItem, String visText, Typeface font) {
        if (menuItem != null) {
            String vis = getLocalizedString(visText);
            if (font != null) {
                if (vis != null) {
                    SpannableString ss = new SpannableString(vis);
                    ss.setSpan(new CustomTypefaceSpan(font), 0, ss.length(), 0);
                    menuItem.setTitle(ss);
                    menuItem.setTitleCondensed(vis);
                    return;
                }
                vis = "";
            }
            menuItem.setTitle(vis);
        }
    }

    public void showMessage(String title, String message) {
        showMessageDialog(title, message, null, false);
    }

    public void showMessageDialog(final String title, final String message, final MessageCallback listener, boolean isError) {
        if (message != null) {
            // The title is used as the log tag.
            Log.i(title, message);
        }

        // Shows a dialog with an OK button only; the optional callback runs on any button click,
        // which with this setup means OK.
        MessageInfo info = new MessageInfo(title, message);
        info.setButtons(EnumSet.of(DialogButton.OK));
        info.setListener(new MessageListener() {
            @Override
            public void onCheckboxClicked(MessageDialogFragment dialog, int which, boolean isChecked) {
                // Do nothing -- we don't use the checkbox
            }

            @Override
            public void onButtonClicked(MessageDialogFragment dialog, DialogButton which) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        showMessageFragment(info);
    }

    public void showMessageFragment(MessageInfo info) {
        MessageDialogFragment newFragment = MessageDialogFragment.newInstance(info);
        // Shows the dialog under the shared "Fragment-Message" tag so getMessageFragment,
        // closeMessage and updateMessageProgress can find it.
        newFragment.show(getSupportFragmentManager().beginTransaction(), "Fragment-Message");
    }

    @Override
    public void onSettingChanged(Setting setting) {
        // Closes the list the value was picked from before the settings screen is refreshed.
        dismissSettingsList();

        // Only an open settings screen is updated, and the interface-language hook fires only then
        // too.
        SettingsFragment settings = getSettingsFragment();
        if (settings != null) {
            settings.updateSetting(setting);

            String settingId = setting.getId();
            if (settingId != null) {
                // Only the "interface-language" setting triggers a callback; other ids just update
                // the settings screen.
                if (settingId.equals("interface-language")) {
                    onInterfaceLanguageChanged();
                }
            }

        }
    }

    protected void onTitleChanged(String title) {

    }

    /**
     * Closes any open list first so that only one exists under its tag. The new dialog is given
     * the setting's position in the project's settings list and reports choices to the listener
     * passed in.
     */
    public void showSettingsList(Setting setting, SettingsListDialog.Listener listener) {
        // Ensure the current Settings List Dialog is dismissed
        dismissSettingsList();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        getStatusBarHeight();

        SettingsListDialog dialog = SettingsListDialog.newInstance(getProjectSettings().getSettings().indexOf(setting));
        dialog.setListener(listener);
        dialog.show(ft, "Fragment-Settings-List");
    }

    protected void setProjectSettings(ProjectSettings projectSettings) {
        this.projectSettings = projectSettings;
    }

    protected void onAccessChecked(boolean accessValid) {

    }

    /**
     * Checks whether this device may use the project. If a permission is needed and missing, an
     * explanation is shown, permission is requested when it closes, and a grant comes back through
     * handleRequestResult with code 200, which reruns this method. Otherwise the access type
     * decides the outcome, and onAccessChecked receives the result.
     */
    protected void checkAccessRequirements() {
        Project project = getProject();
        if (project != null) {
            AccessSettings access = project.getAccess();
            AccessType accessType = access.getType();
            AccessState accessState = getAccessState();
            AccessKey accessKey = createAccessKey();
            // True when the access settings need no permission or the app state already holds it
            // for the current access key.
            boolean nameMet = !access.requiresPermission() || accessState.hasPermission(accessKey);
            boolean isAccessValid = false;

            if (!nameMet) {
                // Explain why the permission is needed, then request it
                MessageCallback listener = new MessageCallback() {
                    @Override
                    public void onClose() {
                        getAccessState().requestPermission(createAccessKey());
                    }
                };
                String message = access.getStrings().getString("Access_Explain_Permission");
                showMessageDialog(getProjectSettings().getTitle(), message, listener, false);
            }
            else {
                switch (accessType) {
                    case ANY_DEVICE:
                        // Unrestricted access.
                        isAccessValid = true;
                        break;

                    case RESTRICTED_DEVICES:
                        // Check if the list of unique device identifiers validate the current
                        // access code
                        isAccessValid = applyAccessCode(access);
                        // Device not on the allow list: the error dialog finishes the activity
                        // when closed.
                        if (!isAccessValid) {
                            showFatalError("Permission denied");
                        }
                        break;

                    case CODE_REQUIRED:
                        // For this type validateAccessCode also matches against the device list; a
                        // match grants access with no code entry.
                        isAccessValid = validateAccessCode();
                        if (!isAccessValid) {
                            // Without device ids no code can be derived, so the app cannot
                            // continue.
                            if (!accessState.hasDeviceIds()) {
                                showFatalError("Device ID not found");
                            }
                            else {
                                // If existing access code is invalid, we'll have to force the user to enter one
                                String savedCode = getSavedAccessCode();
                                // A code saved by an earlier successful entry is checked against
                                // each device id before the user is asked again.
                                isAccessValid = isAccessCodeCorrect(savedCode);

                                if (!isAccessValid) {
                                    showAccessCodeEntry();
                                }
                            }
                        }
                        break;

                    case CALCULATOR:
                        // Interrupt the user with a Calculator entry
                        showCalculator();
                        break;
                }

                // Not reached on the permission-explanation path, which returns here only through
                // a later rerun.
                onAccessChecked(isAccessValid);
            }
        }
    }

    /**
     * Returns true only when the project requires a code and one of the device's identifiers is
     * found in the allow list; any other access type gives false.
     */
    protected boolean validateAccessCode() {
        Project project = getProject();
        boolean accessValid = false;
        if (project != null) {
            AccessSettings access = project.getAccess();
            if (access.getType() == AccessType.CODE_REQUIRED) {
                accessValid = applyAccessCode(access);
            }
        }

        return accessValid;
    }

    protected void onAccessChanged() {

    }

    @SuppressLint("SimpleDateFormat")
    protected void checkTrialPeriod() {
        TrialPeriod trialPeriod = getProject().getTrialPeriod();
        if (trialPeriod.isEnabled()) {
            // Check trial period date range
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR, 0);
            SharedPreferences sp = getAppPreferences();
            // Start date stored as yyyy-MM-dd text; an empty string means no trial has been
            // started yet.
            String startDateUktStr = sp.getString("start-date", "");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            if (StringUtils.isNotEmpty(startDateUktStr)) {
                try {
                    // From here on "today" holds the saved start date; if parsing fails it keeps
                    // the current date.
                    today.setTime(df.parse(startDateUktStr));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("start-date", df.format(today.getTime()));
                editor.apply();
            }

            Calendar nowUkt = Calendar.getInstance();
            nowUkt.set(Calendar.HOUR, 0);
            // Expiry is judged by the trial settings from the start date in "today" and the
            // current date in nowUkt.
            if (trialPeriod.hasExpired(today, nowUkt)) {
                // Trial has expired
                AppSettingsManager settings = getSettingsManager();
                // The reset is repeated on every call made after expiry, not only the first.
                settings.reset();

                MessageCallback listener = new MessageCallback() {
                    @Override
                    public void onClose() {
                        // Shut down application
                        if (getProject().getTrialPeriod().closesApp()) {
                            finish();
                        }
                    }
                };

                // The project flag makes the expiry message appear once; later calls only finish
                // the activity when the trial closes the app.
                if (getProject().isTrialMessageShown()) {
                    // Expiry message was already shown, so close without showing it again
                    if (getProject().getTrialPeriod().closesApp()) {
                        finish();
                    }
                }
                else {
                    getProject().setTrialMessageShown(true);
                    showMessageDialog("", trialPeriod.getMessage(), listener, false);
                }
            }
        }
    }

    /**
     * Derives the expected access code for one device identifier after trimming it. If the access
     * settings are not configured they are configured with a fixed value first. Algorithm "A" uses
     * computeAccessCode; any other value, "B" included, uses computeAlternateAccessCode.
     */
    protected String getAccessCodeForId(String uniqueId) {
        String trimmedId = uniqueId.trim();
        AccessSettings access = getProject().getAccess();
        if (!access.isConfigured()) {
            access.configure("A2Cx4FG6");
        }
        String algorithm = access.getProperties().get("access-code-algorithm");
        String code;
        if (algorithm.equals("A")) {
            code = computeAccessCode(trimmedId, access);
        }
        else {
            // Algorithm "B" and any other value
            code = computeAlternateAccessCode(trimmedId, access);
        }
        return code;
    }

    protected Typeface getTypeface(String key) {
        // Font lookup is delegated to AppServices with the project settings and a style key such
        // as "ui.drawer.item.text"; the result may be null.
        return getAppServices().getTypeface(getProjectSettings(), key, this);
    }

    /**
     * Runs after the calculator unlock code matches: progress is shown, the calculator is removed,
     * the drawer is unlocked and subclasses are told through onAccessChanged.
     * commitAllowingStateLoss lets this delayed call go through even after the activity state was
     * saved.
     */
    private void onCalculatorUnlocked() {
        showProgress();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment calcFragment = getSupportFragmentManager().findFragmentByTag("Fragment-Calculator");
        if (calcFragment != null) {
            ft.remove(calcFragment);
        }
        ft.commitAllowingStateLoss();

        unlockDrawer();

        onAccessChanged();
    }

    public void showErrorMessage(String title, String message) {
        showMessageDialog(title, message, null, true);
    }

    public void replaceMessageFragment(MessageInfo info) {
        // Logs the message only if the info asks for it, prefixed with "Title: " when a title is
        // present.
        if (info.shouldLog()) {
            String message = info.getMessage();
            if (info.hasTitle()) {
                message = info.getTitle() + ": " + message;
            }
            Log.i("Message", message);
        }

        MessageDialogFragment existingFragment = getMessageFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The old message is removed in the same transaction that shows the new one, so only one
        // "Fragment-Message" is on screen at a time.
        if (existingFragment != null) {
            ft.remove(existingFragment);
        }
        MessageDialogFragment newFragment = MessageDialogFragment.newInstance(info);
        newFragment.show(ft, "Fragment-Message");
    }

    protected void setToolbarMode(int newMode) {
        mode = newMode;
    }

    public void showNotice(String message) {
        showMessageDialog("", message, null, false);
    }

    public void updateMessageProgress(int percentage) {
        MessageDialogFragment messageFragment = getMessageFragment();
        if (messageFragment != null) {
            // The percentage is passed to the open message dialog; with none open the update is
            // dropped.
            messageFragment.setProgress(percentage);
        }
    }

    @Override
    public void onInterfaceChanged(String publicId) {
        Project project = getProject();
        if ((project != null) && (project.getAccess().getUnlockCode().equals(publicId))) {
            Handler handler = new Handler();
            // The unlock runs 400 milliseconds later on the thread that created the Handler rather
            // than right away inside the calculator's callback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onCalculatorUnlocked();
                }
            }, 400);
        }
    }

    /**
     * Routes a granted permission to its consumer: 203 goes to the share screen if it is open, and
     * 200 reruns the access check. Other codes are ignored.
     */
    protected void handleRequestResult(int requestCode) {
        switch (requestCode) {
            case 203:
                ShareFragment shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag("Fragment-Share");
                if (shareFragment != null) {
                    shareFragment.onPermissionGranted();
                }
                break;

            case 200:
                // Access permission request has completed
                checkAccessRequirements();
                break;
        }
    }

    //region Override Methods

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Below API 11 null is returned so the default inflation handles the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.onCreateView(parent, name, context, attrs);
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Tell the application that the activity is paused
        getApp().onActivityPaused();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial or an empty result does nothing.
        boolean hasPermission = (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            if (getApp().isActivityResumed()) {
                handleRequestResult(requestCode);
            }
            else {
                // The request code is kept in the application and replayed from onResume, so
                // fragment work is not started while the activity is paused.
                getApp().deferRequest(requestCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tell the application that the activity has resumed
        BaseApplication environmentApp = getApp();
        environmentApp.onActivityResumed();

        // If there was any pending request, process it
        if (environmentApp.hasDeferredRequest()) {
            int deferredRequestCode = environmentApp.getDeferredRequestCode();
            // The deferred code is cleared before it is handled so the same request is never
            // processed twice.
            environmentApp.clearDeferredRequest();

            handleRequestResult(deferredRequestCode);
        }
    }

    //endregion

    //region Private Methods

    private String computeAccessCode(String str, AccessSettings access) {
        SimpleCipher simCipher;
        simCipher = new SimpleCipher(access.getCipherKey());

        str = simCipher.transform(str);
        StringBuilder sb = new StringBuilder();

        int i;
        int lastCodePoint = 0;
        // The loop runs from the end down to index 0, so lastCodePoint finishes holding the code
        // point of the transformed string's first character.
        for (i = str.length() - 1; i >= 0; i--) {
            sb.append(Integer.toString(str.codePointAt(i) % 10));
            lastCodePoint = str.codePointAt(i);
        }

        String hexStr = StringUtils.expandToLength(sb.toString(), access.getCodeLength());
        // Cuts the padded digits to exactly the configured code length.
        hexStr = hexStr.substring(0, access.getCodeLength());

        sb.setLength(0);
        for (i = 0; i < hexStr.length(); i++) {
            sb.append(Integer.toString((Integer.parseInt(hexStr.substring(i, i+1)) + lastCodePoint) % 10));
        }

        return sb.toString();
    }

    /**
     * Builds on computeAccessCode. For codes longer than 4 digits it reorders them as last,
     * third-from-last, middle, second, second-from-last, first, which keeps the length, then adds
     * the product of the first two reordered digits plus each position, mod 10. "123456" becomes
     * "643251", the product is 24, and the result is "099930". Codes of 4 or fewer digits are
     * returned unchanged.
     */
    private String computeAlternateAccessCode(String str, AccessSettings access) {
        str = computeAccessCode(str, access);
        StringBuilder sb = new StringBuilder();
        if (access.getCodeLength() > 4) {
            sb.append(str.charAt(str.length() - 1));     // Start with the last character
            sb.append(str.charAt(str.length() - 3));     // Then append the third from last
            // The middle part runs from index 2 up to but not including the third-from-last
            // character; it is empty for a 5-digit code.
            sb.append(str.substring(2, str.length() - 3)); // Then append the middle substring
            sb.append(str.charAt(1));                    // Then append the second character
            sb.append(str.charAt(str.length() - 2));     // Then append the second from last
            sb.append(str.charAt(0));                    // Finally append the first character

            str = sb.toString();
            int perturbation = Integer.parseInt(str.substring(0, 1)) * Integer.parseInt(str.substring(1, 2));
            sb.setLength(0);
            for (int i = 0; i < str.length(); i++) {
                sb.append(Integer.toString((Integer.parseInt(str.substring(i, i + 1)) + perturbation + i) % 10));
            }
        }
        else {
            sb.append(str);
        }

        return sb.toString();
    }

    private void applyTypefaceToItem(MenuItem menuItem, Typeface typeface) {
        if (typeface != null) {
            // Rewrapping the current title with a span covering all of it applies the typeface to
            // the whole drawer item.
            SpannableString ss = new SpannableString(menuItem.getTitle());
            ss.setSpan(new CustomTypefaceSpan(typeface), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(ss);
        }
        else {
            // Without a typeface the title is set back to its own value.
            menuItem.setTitle(menuItem.getTitle());
        }
    }

    private Project getProject() {
        return (projectSettings != null) ? projectSettings.getProject() : null;
    }

    @SuppressLint("NewApi")
    private void showLoadFailure() {
        // Reads the primary ABI, using SUPPORTED_ABIS from API 21 and the older CPU_ABI field
        // below it.
        String arch = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;

        // A message appears only on API 17 and 18, with a separate text for x86 devices; on other
        // versions the failure is silent.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) ||
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            String msg;
            if (arch.contains("x86")) {
                msg = getLocalizedString("Grandroid_Load_Fail_42_43_Intel");
            }
            else {
                msg = getLocalizedString("Grandroid_Load_Fail_42_43_Other");
            }
            showMessage("", msg);
        }
    }

    private boolean needsCompatibilityWorkaround() {
        // Starts from the project's own rule for this SDK level, then two conditions below
        // override it to false.
        boolean needsWorkaround = getProject().getCompatibility().getWebViewWorkaround().appliesTo(Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // No workaround on Lollipop and later
            needsWorkaround = false;
        }

        // No workaround on Chromium devices
        String deviceBrand = (StringUtils.isNotEmpty(Build.BRAND)) ? Build.BRAND : "";
        String deviceManuf = (StringUtils.isNotEmpty(Build.MANUFACTURER)) ? Build.MANUFACTURER : "";

        // Only a device reporting "chromium" as both brand and manufacturer is excluded.
        if (deviceBrand.equals("chromium") && deviceManuf.equals("chromium")) {
            needsWorkaround = false;
        }

        return needsWorkaround;
    }

    /**
     * Returns the first manifest activity whose fully qualified name contains the given text. It
     * returns null if the package lookup or the class load fails, or if nothing matches.
     */
    private Class<?> findActivityClass(String nameFragment) {
        Class<?> activityClass = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities;
            for (ActivityInfo activity : activities) {
                String className = activity.name;
                if (className.contains(nameFragment)) {
                    activityClass = Class.forName(className);
                    break;
                }
            }
        }
        catch (PackageManager.NameNotFoundException ex) {

        }
        catch (ClassNotFoundException ex) {

        }

        return activityClass;
    }

    /**
     * Shows the message under the project title and finishes the activity when the dialog closes,
     * however it is closed.
     */
    private void showFatalError(String message) {
        MessageCallback listener = new MessageCallback() {
            @Override
            public void onClose() {
                // Shut down application
                finish();
            }
        };

        showMessageDialog(getProjectSettings().getTitle(), message, listener, false);
    }

    private String getSavedAccessCode() {
        SharedPreferences sp = getAppPreferences();
        // Returns an empty string when no code has been saved, which isAccessCodeCorrect treats as
        // incorrect.
        return sp.getString("access-code", "");
    }

    private AccessState getAccessState() {
        return getApp().getAccessState();
    }

    /**
     * Blocks the screen with a calculator until the unlock code is entered. Any old calculator is
     * removed in the same transaction, progress is hidden, toolbar mode 5 is set, subclasses are
     * told, and the drawer is locked.
     */
    private void showCalculator() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment projectFragment = getSupportFragmentManager().findFragmentByTag("Fragment-Calculator");
        if (projectFragment != null) {
            ft.remove(projectFragment);
        }
        hideProgress();    // Don't show progress bar while waiting for the user to interact with the screen.

        CalculatorFragment calcFragment = CalculatorFragment.newInstance();
        calcFragment.setListener(this);
        ft.add(getContainerId(), calcFragment, "Fragment-Calculator");
        // Allows the commit even when state has already been saved, since access checks can run
        // late in the lifecycle.
        ft.commitAllowingStateLoss();

        setToolbarMode(5);

        onCalculatorShown();

        lockDrawer();    // Disable the Drawer so user can't navigate without unlocking
    }

    private SettingsFragment getSettingsFragment() {
        SettingsFragment settingsFragment = null;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Settings");

        if (fragment != null) {
            settingsFragment = (SettingsFragment) fragment;
        }

        return settingsFragment;
    }

    private AccessKey createAccessKey() {
        return new AccessKey(this);
    }

    private void showAccessCodeEntry() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any earlier access-code dialog is removed in the same transaction so only one is shown.
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("Fragment-Users-Input-Access-Code");
        if (existingFragment != null) {
            ft.remove(existingFragment);
        }

        // Interrupt access request with a dialog asking for it.
        AccessCodeDialog dialog = AccessCodeDialog.newInstance(getStatusBarHeight());
        dialog.setListener(new AccessCodeDialog.Listener() {
            @Override
            public String getDeviceId() {
                List<String> deviceIds = getAccessState().getDeviceIds();
                // Shows the first device id, or an empty string when none is known.
                return (deviceIds != null && !deviceIds.isEmpty()) ? deviceIds.get(0) : "";
            }

            @Override
            public boolean isCodeValid(final String userInput) {
                return isAccessCodeCorrect(userInput);
            }

            @Override
            public void onCancelled() {
                // Cancelling code entry closes the activity, since access cannot be granted
                // without a code.
                BaseActivity.this.finish();
            }

            @Override
            public void onCodeAccepted(String code) {
                // The accepted code is saved so the next checkAccessRequirements can accept it
                // without asking.
                saveAccessCode(code);
                BaseActivity.this.onAccessChanged();
            }
        });
        dialog.show(ft, "Fragment-Users-Input-Access-Code");
    }

    /**
     * Returns true when the input, with spaces removed, equals the code derived for any of the
     * device's ids. Empty input or no device ids gives false. So "12 34" matches a derived "1234".
     */
    private boolean isAccessCodeCorrect(String code) {
        AccessState accessState = getAccessState();
        boolean isCorrect = false;

        if (StringUtils.isNotEmpty(code)) {
            if (accessState.hasDeviceIds()) {
                for (String uniqueId : accessState.getDeviceIds()) {
                    String correctCode = getAccessCodeForId(uniqueId);

                    isCorrect = code.replace(" ", "").equals(correctCode);

                    if (isCorrect) {
                        break;
                    }
                }
            }
        }

        return isCorrect;
    }

    /**
     * Matches the device against the project's allow list. The unique-id list is used when it is
     * non-empty, otherwise the single manually entered id, and an empty manual id matches nothing.
     * On a match the entry's permissions are stored in the access preferences and the preference
     * store is saved.
     */
    private boolean applyAccessCode(AccessSettings access) {
        AccessState accessState = getAccessState();
        boolean accessValid = false;
        AccessEntry allowEntry = null;
        List<String> identifiers = accessState.getUniqueIds();
        if (!identifiers.isEmpty()) {
            // See if any of the list of unique device identifiers validate the current
            // access code
            for (String uniqueId : identifiers) {
                // The first identifier found on the list wins; later ones are not checked.
                allowEntry = access.getDeviceList().findByUniqueId(uniqueId);
                if (allowEntry != null) {
                    accessValid = true;
                    break;
                }
            }
        }
        else {
            // See if the single, manually entered device identifier validates the current
            // access code
            String uniqueId = accessState.getManualId();
            if (StringUtils.isNotEmpty(uniqueId)) {
                allowEntry = access.getDeviceList().findByManualId(uniqueId);
                if (allowEntry != null) {
                    accessValid = true;
                }
            }
        }

        // Store the permissions of the matching entry
        if (allowEntry != null) {
            getApp().getAccessPreferences().setPermissions(allowEntry.getPermissions());
            getApp().getPreferenceStore().save();
        }

        return accessValid;
    }

    /**
     * Pre-increments, so the first id is "tr-1"; formatTransactionId then returns that same id
     * until the next call.
     */
    private String nextTransactionId() {
        ++transactionCounter;
        return formatTransactionId();
    }

    private String formatTransactionId() {
        return "tr-" + transactionCounter;
    }

    private void saveAccessCode(String code) {
        SharedPreferences sp = getAppPreferences();
        SharedPreferences.Editor editor = sp.edit();
        // apply writes asynchronously; getSavedAccessCode reads back the in-memory value straight
        // away.
        editor.putString("access-code", code);
        editor.apply();
    }

    //endregion

}
