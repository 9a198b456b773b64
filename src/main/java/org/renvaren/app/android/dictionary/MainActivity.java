/*
 * Hosts the dictionary screens in one fragment container under a navigation drawer and a toolbar
 * whose title and home button follow an integer toolbar mode. Selections coming back from
 * fragments (index items, entries, search results) go through dispatch methods into the app's
 * shared DictionaryController. The controller's content is then handed to a new ViewerFragment
 * pushed onto the back stack. Each navigation step sets a toolbar mode and then calls
 * updateToolbar, which retitles the bar, refreshes the options menu and rebuilds the drawer menu.
 * Colors come from the dictionary config, with fixed fallbacks when a value cannot be parsed.
 */
package org.renvaren.app.android.dictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.renvaren.app.android.common.FontManager;
import org.renvaren.app.android.common.components.ContentViewListener;
import org.renvaren.app.android.common.dialogs.appearance.TextSizeListener;
import org.renvaren.app.android.common.fragments.AddUserFragment;
import org.renvaren.app.android.common.fragments.SecurityFragment;
import org.renvaren.app.android.common.fragments.ShareAppFragment;
import org.renvaren.app.android.common.fragments.UsersListFragment;
import org.renvaren.app.android.common.util.ColorUtils;
import org.renvaren.app.android.dictionary.appearance.TextAppearancePopup;
import org.renvaren.app.android.dictionary.controller.DictionaryAction;
import org.renvaren.app.android.dictionary.controller.DictionaryController;
import org.renvaren.app.android.dictionary.fragments.AboutFragment;
import org.renvaren.app.android.dictionary.fragments.BaseFragment;
import org.renvaren.app.android.dictionary.fragments.EntriesFragment;
import org.renvaren.app.android.dictionary.fragments.IndexFragment;
import org.renvaren.app.android.dictionary.fragments.MainFragment;
import org.renvaren.app.android.dictionary.fragments.PageFragment;
import org.renvaren.app.android.dictionary.fragments.SearchFragment;
import org.renvaren.app.android.dictionary.fragments.SettingsFragment;
import org.renvaren.app.android.dictionary.fragments.ViewerFragment;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.dictionary.IndexItem;
import org.renvaren.app.lib.dictionary.SearchResult;
import org.renvaren.app.lib.dictionary.SearchSummary;
import org.renvaren.app.lib.dictionary.config.DictionaryConfig;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, SecurityFragment.Listener,
        TextSizeListener, ContentViewListener,
        BaseFragment.Listener,
        IndexFragment.Listener,
        EntriesFragment.Listener,
        PageFragment.Listener,
        SearchFragment.Listener {

    /**
     * Tags let later code find these fragments through the fragment manager, and the isXxxShown
     * checks test for their presence.
     */
    private static final String FRAG_MAIN = "Fragment.Main";
    private static final String FRAG_SEARCH = "Fragment.Search";
    private static final String FRAG_VIEWER = "Fragment.Viewer";
    private static final String FRAG_RESULTS = "Fragment.Results";

    private View rootView;

    private TextView titleView;

    /**
     * Set from the app in onCreate; every viewer screen reads its content from this shared
     * controller right after a dispatch call.
     */
    private DictionaryController resultsController = null;

    /**
     * Starts true, and each dispatch method sets it true again, so every dispatch resets the
     * controller before it sets the new action.
     */
    private boolean viewerPending = true;

    private TextAppearancePopup appearanceHelper = null;

    /**
     * The bundle given to onCreate, kept so restoreState can hand it to setupLayout later.
     */
    private Bundle savedState = null;

    /**
     * Order matters: the container gets its id before any fragment transaction, and setContentView
     * runs before setupToolbar because the toolbar is looked up through the activity's content
     * view.
     */
    private void setupLayout(Bundle savedInstanceState) {
        rootView = getLayoutInflater().inflate(R.layout.main, null);

        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.container);
        // Renumbers the inflated container to getContainerId so every fragment transaction and
        // findFragmentById in this class targets it.
        container.setId(getContainerId());

        initDrawer();

        // Only on a fresh start; on recreation the fragment manager restores the existing
        // MainFragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            MainFragment fragment = new MainFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.add(getContainerId(), fragment, FRAG_MAIN);

            transaction.commit();
        }

        setContentView(rootView);

        applyBackground();

        setupToolbar();
        updateToolbar();
        applyWindowSettings();
        setupContent();

        onLayoutCreated();
    }

    /**
     * Replaces whatever is in the container and records the change on the back stack, so Back pops
     * to the previous screen. Only positive animation ids are applied: showSingleEntry passes
     * 4096, while addFragment passes -1 and gets no transition.
     */
    private void showFragment(Fragment fragment, String tag,
                              int transitionAnimationId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(this.getContainerId(), fragment, tag);

        transaction.addToBackStack(null);

        if (transitionAnimationId > 0)
            transaction.setTransition(transitionAnimationId);

        transaction.commit();
    }

    private void dispatchAction(DictionaryAction action,
                              int index) {
        if (viewerPending)
            getResultsController().reset();

        viewerPending = true;

        getResultsController().setEntryAction(action, index);
    }

    private void dispatchSearch(DictionaryAction action,
                                List<SearchResult> results, SearchSummary summary) {
        if (viewerPending)
            getResultsController().reset();

        viewerPending = true;

        getResultsController().setSearchAction(action, results, summary);
    }

    private void dispatchItem(DictionaryAction action,
                              IndexItem item, int index) {
        if (viewerPending)
            getResultsController().reset();

        viewerPending = true;

        getResultsController().setIndexAction(action, item, index);
    }

    private MainFragment getMainFragment() {
        return (MainFragment) getSupportFragmentManager().findFragmentByTag(FRAG_MAIN);
    }

    private ViewerFragment getViewerFragment() {
        return (ViewerFragment) getSupportFragmentManager().findFragmentByTag(FRAG_VIEWER);
    }

    private boolean isViewerShown() {
        return getViewerFragment() != null;
    }

    private boolean isSearchShown() {
        return getSupportFragmentManager().findFragmentByTag(FRAG_SEARCH) != null;
    }

    private boolean isResultsShown() {
        return getSupportFragmentManager().findFragmentByTag(FRAG_RESULTS) != null;
    }

    /**
     * Pops one back-stack entry when any tracked secondary screen is present; an
     * IllegalStateException (for example, once state is saved) is ignored. Leaving mode 3 also
     * reapplies settings and styling. Mode 0 then makes updateToolbar derive the mode from
     * whatever fragment is left on top.
     */
    private void navigateBack() {
        if (isViewerShown() || isSearchShown() ||
                isAboutShown() || isShareShown() || isUsersShown() ||
                isResultsShown() || isSettingsShowing()) {
            try {
                getSupportFragmentManager().popBackStackImmediate();
            }
            catch (IllegalStateException ex) {
            }
        }

        if (getToolbarMode() == 3) {
            // we were showing settings
            returnToMain();
        }

        setToolbarMode(0);

        updateToolbar();
    }

    private void returnToMain() {
        applySettings();
        styleNavigationView(navigationView);
        applyWindowSettings();
    }

    /**
     * Pushes the existing MainFragment (found by tag) back into the container and asks the
     * controller for the lexicon list from index 0; mode 100 brings back the drawer indicator.
     */
    private void showMainList() {
        addFragment(getMainFragment(), FRAG_MAIN);

        dispatchAction(DictionaryAction.LIST_LEXICON_ITEMS, 0);

        setToolbarMode(100);

        updateToolbar();
    }

    private void showSearch() {
        addFragment(new SearchFragment(), FRAG_SEARCH);

        setToolbarMode(2);

        updateToolbar();
    }

    /**
     * Security mode 1 pairs with toolbar mode 23, the same pairing syncModeWithFragment uses when
     * it reads a SecurityFragment back.
     */
    private void showPasswordPrompt() {
        if (isSecurityEnabled()) {
            showSecurityFragment(1);

            setToolbarMode(23);

            updateToolbar();
        }
    }

    private void showAddUser() {
        if (isSecurityEnabled()) {
            AddUserFragment df = AddUserFragment.newInstance();

            // The add-user dialog does not hash passwords itself; it calls back into this
            // activity's encodePassword.
            df.setPasswordEncoder(new AddUserFragment.PasswordEncoder() {
                @Override
                public String encode(String pass) {
                    return MainActivity.this.encodePassword(pass);
                }
            });

            showDialogFragment(df, "Fragment-Users-Add");

            setToolbarMode(22);

            updateToolbar();
        }
    }

    /**
     * Security mode 2 pairs with toolbar mode 21, matching the non-1 branch in
     * syncModeWithFragment.
     */
    private void showUsersSecurity() {
        showSecurityFragment(2);

        setToolbarMode(21);

        updateToolbar();
    }

    private void showUsersList() {
        if (isSecurityEnabled()) {
            UsersListFragment df = UsersListFragment.newInstance();

            showDialogFragment(df, "Fragment-Users-List");

            setToolbarMode(20);

            updateToolbar();
        }
    }

    private DictionaryController getResultsController() {
        return resultsController;
    }

    private void showAbout() {
        AboutFragment df = AboutFragment.newInstance();

        showDialogFragment(df, "Fragment-About");

        setToolbarMode(1);

        updateToolbar();
    }

    private void showShare() {
        ShareAppFragment df = new ShareAppFragment();

        showDialogFragment(df, "Fragment-Share");

        setToolbarMode(4);

        updateToolbar();
    }

    /**
     * A no-op when no viewer is tagged FRAG_VIEWER, so results screens tagged FRAG_RESULTS are not
     * reloaded here.
     */
    private void refreshViewer() {
        ViewerFragment viewer = getViewerFragment();
        if (viewer != null)
            viewer.reloadContent();
    }

    /**
     * Falls back to opaque white when the configured color cannot be parsed. The
     * decor view is painted too, so no other color shows around the content.
     */
    private void applyBackground() {
        DictionaryConfig config = getConfig();
        int mc = ColorUtils.parseColor(config.getBackgroundColor(), Color.WHITE);

        if (rootView != null)
            rootView.setBackgroundColor(mc);

        this.getWindow().getDecorView().setBackgroundColor(mc);
    }

    private void initialize() {
        prepareApp();

        startApp();
    }

    /**
     * The drawer views come from rootView, so setupLayout must have inflated it first. The white
     * back-arrow drawable is what the toggle shows in place of the hamburger when its drawer
     * indicator is disabled.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) rootView.findViewById(R.id.navigation_drawer);

        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        drawerToggle.setHomeAsUpIndicator(getTintedDrawable(R.drawable.ic_arrow_back_black_24dp, Color.WHITE));

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Cleared and rebuilt on every updateToolbar call, so changes to feature flags, security or
     * about text show up on the next navigation. The item ids here are the ones
     * onNavigationItemSelected switches on; the third argument sets the sort order, for example
     * Home at 100, before Search at 101.
     */
    private void buildNavMenu() {

        Menu menu = navigationView.getMenu();

        applyDrawerColors();

        setNavHeaderImage();

        menu.clear();

        // non group specific menu items

        menu.add(R.id.nav_menu_group_1, 100, 100, getLocalizedString("Menu_Home"))
                .setIcon(R.drawable.ic_home_white_24dp);

        // Share appears when either share feature is on. The two user items appear only with
        // security enabled, Settings only when the dictionary has settings, and About only when
        // the about text is non-empty.
        if (isFeatureEnabled("search")) {
            menu.add(R.id.nav_menu_group_1, 200, 101, getLocalizedString("Menu_Search"))
                    .setIcon(R.drawable.ic_search_black_24dp);
        }

        if (isFeatureEnabled("share-app-link")
                || isFeatureEnabled("share-apk-file")) {
            menu.add(R.id.nav_menu_group_3, 300, 301, getLocalizedString("Menu_Share_App"))
                    .setIcon(R.drawable.ic_share_black_24dp);
            menu.setGroupVisible(R.id.nav_menu_group_3, true);
        }

        if (isSecurityEnabled()) {
            menu.add(R.id.nav_menu_group_4, 350, 350, getLocalizedString("Menu_Users_Add"))
                    .setIcon(R.drawable.ic_person_add_black_24dp);
            menu.setGroupVisible(R.id.nav_menu_group_4, true);

            menu.add(R.id.nav_menu_group_4, 360, 360, getLocalizedString("Menu_Users_List"))
                    .setIcon(R.drawable.ic_group_black_24dp);
        }

        // last group

        if (canShowSettings()) {
            menu.add(R.id.nav_menu_group_5, 400, 401, getLocalizedString("Menu_Settings"))
                    .setIcon(R.drawable.ic_settings_black_24dp);
        }

        menu.add(R.id.nav_menu_group_5, 401, 402, getLocalizedString("Menu_Text_Appearance"))
                .setIcon(R.drawable.ic_action_font_bigger_black);

        if (canShowAbout()) {
            menu.add(R.id.nav_menu_group_5, 402, 403, getLocalizedString("Menu_About"))
                    .setIcon(R.drawable.ic_info_black_24dp);
        }

        menu.setGroupVisible(R.id.nav_menu_group_5, true);

        navigationView.setNavigationItemSelectedListener(this);

        drawerToggle.syncState();

        styleNavigationView(navigationView);
    }

    private void applyDrawerColors() {
        DictionaryConfig config = getConfig();
        int mc = ColorUtils.parseColor(config.getStylePropertyValue("ui.drawer", "background-color"), Color.WHITE);

        navigationView.setBackgroundColor(mc);

        // A ColorStateList uses the first state set that matches, so the empty set last is a
        // catch-all. All three entries get the same color, so checked and unchecked items look
        // alike.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        // The text and icon colors fall back to opaque black, and the drawer
        // background falls back to white.
        int tc = ColorUtils.parseColor(config.getStylePropertyValue("ui.drawer.item.text", "color"), Color.BLACK);

        int[] colors = new int[]{
                tc,
                tc,
                tc
        };

        ColorStateList csl = new ColorStateList(states, colors);

        navigationView.setItemTextColor(csl);

        int ic = ColorUtils.parseColor(config.getStylePropertyValue("ui.drawer.item.icon", "color"), Color.BLACK);

        colors = new int[]{
                ic,
                ic,
                ic
        };

        csl = new ColorStateList(states, colors);

        navigationView.setItemIconTintList(csl);

        styleNavigationView(navigationView);
    }

    private boolean canShowSettings() {
        return getDictionary().hasSettings();
    }

    private boolean canShowAbout() {
        return StringUtils.isNotEmpty(getAppInfo().getAboutText());
    }

    /**
     * Only the first header view is searched, and a header without a navImage view is left
     * untouched.
     */
    private void setNavHeaderImage() {
        if (navigationView != null && navigationView.getHeaderCount() > 0) {
            ImageView imageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.navImage);

            if (imageView != null)
                imageView.setImageResource(R.drawable.nav_drawer);
        }
    }

    /**
     * May run more than once (refreshAll calls it again), so each step must be safe to repeat: the
     * support action bar is re-set and the title restyled from the ui.bar.action.title rule.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            titleView = (TextView) toolbar.findViewById(R.id.txtTitle);

            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            DictionaryConfig config = getConfig();

            getStyleHelper().applyStyle(getDictionary(), titleView, config.getStyleSheet().findBySelector("ui.bar.action.title"), this);

            // Zero insets let the custom title view sit flush against the navigation icon.
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbar.setContentInsetStartWithNavigation(0);
        }

        DictionaryConfig config = getConfig();

        ActionBar abar = getSupportActionBar();

        if (abar != null) {
            // The action bar background changes only when a color is configured; otherwise it
            // keeps the theme's default.
            String bc = config.getStylePropertyValue("ui.bar.action", "background-color");
            if (StringUtils.isNotEmpty(bc))
                abar.setBackgroundDrawable(ColorUtils.createBackground(bc, bc));

            // The built-in title is hidden because titleView, inside the toolbar layout, carries
            // the title text.
            abar.setDisplayShowTitleEnabled(false);
        }

        applyStatusBar();
    }

    /**
     * The drawer layout paints behind the status bar; with no configured color it is left alone,
     * and an unparsable one falls back to black.
     */
    private void applyStatusBar() {
        DictionaryConfig config = getConfig();

        String sb = config.getStylePropertyValue("ui.bar.status", "background-color");
        if (StringUtils.isNotEmpty(sb)) {
            drawerLayout.setStatusBarBackground(ColorUtils.createColorDrawable(sb, Color.BLACK));
        }
    }

    private boolean hasToolbarAndTitle() {
        return ((getSupportActionBar() != null) && (titleView != null));
    }

    /**
     * Maps the fragment now in the container to a toolbar mode; an empty container or MainFragment
     * gives 100. For example, a SecurityFragment whose getMode() is 1 gives 23, and any other
     * security mode gives 21.
     */
    private void syncModeWithFragment() {
        int mode = 100;

        // sync state of fragment(s) to toolbar state

        Fragment f = getSupportFragmentManager().findFragmentById(this.getContainerId());
        if ((f != null) && !(f instanceof MainFragment)) {
            if (f instanceof ViewerFragment)
                mode = 101;
            else if (f instanceof SearchFragment)
                mode = 2;
            else if (f instanceof SettingsFragment)
                mode = 3;
            else if (f instanceof ShareAppFragment)
                mode = 4;
            else if (f instanceof AboutFragment)
                mode = 1;
            else if (f instanceof SecurityFragment) {
                SecurityFragment cf = (SecurityFragment) f;
                if (cf.getMode() == 1)
                    mode = 23;
                else
                    mode = 21;
            }
            else if (f instanceof UsersListFragment)
                mode = 20;
            else if (f instanceof AddUserFragment)
                mode = 22;
        }

        setToolbarMode(mode);
    }

    /**
     * Mode 3 is what lets navigateBack know to call returnToMain when leaving settings.
     */
    private void showSettings() {
        SettingsFragment df = new SettingsFragment();

        addFragment(df, "Fragment-Settings");

        setToolbarMode(3);

        updateToolbar();
    }

    /**
     * The popup is seeded with the current config font size before it opens; the chosen size comes
     * back through onFontSizeChanged.
     */
    private void changeTextSize() {
        DictionaryConfig config = getConfig();
        getAppearanceHelper().setFontSize(config.getFontSize());
        getAppearanceHelper().show(0);
    }

    /**
     * Created once, then its width and height are reapplied on every call so it uses the current
     * popup size.
     */
    private TextAppearancePopup getAppearanceHelper() {
        if (appearanceHelper == null)
            appearanceHelper = new TextAppearancePopup(this, getDictionary(), rootView);

        appearanceHelper.setWidth(getPopupWidth());
        appearanceHelper.setHeight(getPopupHeight());

        return appearanceHelper;
    }

    /**
     * Called only on a fresh launch from onCreate, so values saved under BaseFragment.PREFS_NAME
     * by an earlier run are not carried over; apply writes asynchronously.
     */
    private void clearPreferences() {
        SharedPreferences sp = this.getSharedPreferences(BaseFragment.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.clear();
        editor.apply();
    }

    /**
     * Reached when no dictionary is available. After recreation from saved state the start
     * activity is launched before finishing; on a fresh launch the activity just finishes.
     */
    private void launchOrFinish(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, getStartActivityClass());

            startActivity(intent);
        }

        finish();
    }

    private boolean isFeatureEnabled(String feature) {
        return getConfig().hasFeature(feature);
    }

    /**********************************
     * Implementation of Fragment Listeners
     ********************************/

    @Override
    public void refreshAll() {
        // Restyles each screen that may be alive, then the toolbar and background, so a style
        // change shows without rebuilding fragments.
        ViewerFragment viewer = getViewerFragment();
        if (viewer != null)
            viewer.applyStyles();

        MainFragment mf = getMainFragment();
        if (mf != null)
            mf.applyStyles();

        setupToolbar();

        applyBackground();
    }

    @Override
    public void toggleNavigation() {
        // The action bar's visibility decides the direction: hiding the bar enters full screen,
        // and showing it leaves full screen.
        ActionBar abar = getSupportActionBar();
        if (abar != null) {
            if (abar.isShowing()) {
                enterFullScreen();
                abar.hide();
            } else {
                exitFullScreen();
                abar.show();
            }
        }
    }

    @Override
    public void ensureNavigationShown() {
        ActionBar abar = getSupportActionBar();
        if ((abar != null) && !abar.isShowing()) {
            exitFullScreen();
            abar.show();
        }
    }

    @Override
    public void onRefreshRequested() {
        refreshViewer();
    }

    @Override
    public void onIndexItemSelected(IndexItem item, int position) {

        showIndexItem(item, position);
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void onSecurityOptionSelected(int option) {
        // Option 1 opens the add-user dialog and option 2 the users list; any other value is
        // ignored.
        switch (option) {
            case 1:
                showAddUser();
                break;

            case 2:
                showUsersList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onEntrySelected(int entry) {
        showSingleEntry(entry);
    }

    @Override
    public void onSearchResults(List<SearchResult> results, SearchSummary summary) {
        showSearchResults(results, summary);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 900 is handled, and it is treated like the user pressing Back.
        if (requestCode == 900) {
            this.onBackPressed();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Asks for a 32-bit RGBA window surface once the window exists.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * A back-stack target set elsewhere takes priority. The stack is popped back to it inclusively
     * and the target is cleared. Screens this activity pushed go through navigateBack,
     * which returns early because it resets the toolbar itself. Otherwise the default back
     * behavior runs. IllegalStateException is ignored if the state was already saved.
     */
    @Override
    public void onBackPressed() {
        if (hasBackStackTarget()) {
            getSupportFragmentManager().popBackStack(getBackStackTarget(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            clearBackStackTarget();
        } else if (isViewerShown() || isSearchShown() || isResultsShown()
                || isShareShown() || isUsersShown()) {
            navigateBack();
            return;
        } else {
            try {
                super.onBackPressed();
            } catch (IllegalStateException ex) {
            }
        }

        // Mode 0 makes updateToolbar pick its mode from the fragment left on top once the pop is
        // done.
        setToolbarMode(0);

        updateToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dictionary check comes before anything reads the controller or config, so a missing
        // dictionary never reaches setupLayout.
        super.onCreate(savedInstanceState);

        DictionaryApp app = getDictionaryApp();

        if (getDictionary() == null) {
            launchOrFinish(savedInstanceState);
            return;
        }

        resultsController = app.getController();

        if (savedInstanceState == null)
            clearPreferences();

        // Stored before initialize so restoreState can later rebuild the layout with the same
        // bundle.
        savedState = savedInstanceState;

        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        this.getMenuInflater().inflate(R.menu.options_menu, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logLifecycleEvent("onDestroy");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer closes first whatever is picked. The ids match those added in buildNavMenu;
        // Home (100) and unknown ids return false.
        closeNavigationDrawer();

        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();
        if (id == 200) { // search
            showSearch();
        } else if (id == 300) { // Share app
            showShare();
        } else if (id == 350) { // add user
            // Add user and list users both pass through the security prompt first, and
            // onSecurityOptionSelected then opens the chosen users screen.
            showPasswordPrompt();
        } else if (id == 360) { // list users
            showUsersSecurity();
        } else if (id == 400) { // settings
            showSettings();
        } else if (id == 401) {
            changeTextSize();
        } else if (id == 402) { // about
            showAbout();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer when the hamburger shows (and opening is allowed),
        // returns to the main list from a single viewer, and otherwise acts as navigateBack,
        // including on results screens.
        if (item.getItemId() == android.R.id.home) {
            if (drawerToggle.isDrawerIndicatorEnabled()) {
                if (canOpenNavigationDrawer())
                    openNavigationDrawer();
            } else if (isViewerShown()) {
                showMainList();
            } else {
                navigateBack();
            }
        } else if (item.getItemId() == R.id.menu_search) {
            showSearch();
        } else if (item.getItemId() == R.id.menu_font) {
            changeTextSize();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Skipped until the dictionary is loaded, because the menu titles and fonts come from it.
        if (isDictionaryLoaded()) {
            DictionaryConfig config = getConfig();

            Typeface tf = FontManager.INSTANCE.getTypeface(this, getDictionary(), "ui.menu");

            MenuItem item = menu.findItem(R.id.menu_search);

            setMenuItemTitle(item, "Menu_Search", tf);

            // Search shows only when the feature is enabled and the toolbar is not in About mode;
            // the font item shows only in viewer mode 101.
            item.setVisible(config.hasFeature("search") && (getToolbarMode() != 1)); // 1 == About

            item = menu.findItem(R.id.menu_font);

            item.setIcon(getTintedDrawable(R.drawable.ic_action_font_bigger_black, Color.WHITE));

            setMenuItemTitle(item, "Menu_Text_Appearance", tf);

            item.setVisible(getToolbarMode() == 101);
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        logLifecycleEvent("onSaveInstanceState");
    }

    @Override
    protected void onStop() {
        super.onStop();

        logLifecycleEvent("onStop");
    }

    @Override
    public void onFontSizeChanged(int newSize) {
        DictionaryConfig config = getConfig();
        // The new size is stored in the config first, so the reloaded viewer renders with it.
        config.setFontSize(newSize);
        refreshViewer();
    }

    @Override
    public void onItemChanged(BaseFragment fragment) {
    }

    private void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    private void addFragment(Fragment fragment, String tag) {
        showFragment(fragment, tag, -1);
    }

    /**
     * The dispatch runs before the viewer is built, so the controller content copied into it
     * already holds these results. A visible search screen is popped so Back from the results
     * skips it; popBackStack is asynchronous, so the pop is queued ahead of the add.
     */
    private void showSearchResults(List<SearchResult> results, SearchSummary summary) {
        dispatchSearch(DictionaryAction.VIEWER_SEARCH_RESULTS, results, summary);

        // remove search fragment if it is visible
        if (getSupportFragmentManager().findFragmentByTag(FRAG_SEARCH) != null)
            getSupportFragmentManager().popBackStack();

        ViewerFragment viewer = ViewerFragment.newInstance(DictionaryAction.VIEWER_SEARCH_RESULTS);

        viewer.setContent(resultsController.getContent());

        addFragment(viewer, FRAG_RESULTS);

        setToolbarMode(101);

        updateToolbar();
    }

    private void showSingleEntry(int entry) {
        // Out-of-range indexes, for example -1 or the entry count itself, are ignored with no
        // screen change.
        if (entry >= 0 && entry < getDictionary().getEntries().size()) {
            dispatchAction(DictionaryAction.VIEWER_SINGLE_ENTRY, entry);

            ViewerFragment viewer = ViewerFragment.newInstance(DictionaryAction.VIEWER_SINGLE_ENTRY);

            viewer.setContent(resultsController.getContent());

            showFragment(viewer, FRAG_VIEWER, 4096);

            setToolbarMode(101);

            updateToolbar();
        }
    }

    private void showIndexItem(IndexItem item, int position) {
        // A null item is ignored, leaving the current screen and toolbar unchanged.
        if (item != null) {
            dispatchItem(DictionaryAction.VIEWER_INDEX_ITEM, item, position);

            ViewerFragment viewer = ViewerFragment.newInstance(DictionaryAction.VIEWER_INDEX_ITEM);

            viewer.setContent(resultsController.getContent());

            showFragment(viewer, FRAG_VIEWER, 4096);

            setToolbarMode(101);

            updateToolbar();
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.containerId;
    }

    @Override
    protected void updateToolbar() {
        ActionBar abar = getSupportActionBar();

        // Nothing in the bar changes until setupToolbar has found a toolbar and title view, but
        // the drawer menu is still rebuilt below.
        if (hasToolbarAndTitle() && abar != null) {
            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeButtonEnabled(true);

            abar.setIcon(android.R.color.transparent);

            // If no mode is set, derive it from the fragment currently shown.

            if (getToolbarMode() == 0)
                syncModeWithFragment();

            // Modes 100, 23 and 21 keep the drawer indicator; 2, 1, 4, 3, 22, 20 and 101 call
            // showBackArrow; 5 only sets the title; any other mode leaves the bar as it is.
            switch (getToolbarMode()) {
                case 100:
                    setTitleText(getDictionary().getName());

                    drawerToggle.setDrawerIndicatorEnabled(true);
                    break;

                case 2:
                    setTitleText(getLocalizedString("Menu_Search"));

                    showBackArrow();
                    break;

                case 1:
                    setTitleText(getLocalizedString("Menu_About"));

                    showBackArrow();
                    break;

                case 4:
                    setTitleText(getLocalizedString("Menu_Share_App"));

                    showBackArrow();
                    break;

                case 3:
                    setTitleText(getLocalizedString("Menu_Settings"));

                    showBackArrow();
                    break;

                // The security screens have no back arrow: Back is what leaves them.
                case 5:
                    setTitleText(getLocalizedString("Security_Calculator"));
                    break;

                case 23:
                    setTitleText(getLocalizedString("Menu_Users_Add"));

                    drawerToggle.setDrawerIndicatorEnabled(true);
                    break;

                case 21:
                    setTitleText(getLocalizedString("Menu_Users_List"));

                    drawerToggle.setDrawerIndicatorEnabled(true);
                    break;

                case 22:
                    setTitleText(getLocalizedString("Menu_Users_Add"));

                    showBackArrow();
                    break;

                case 20:
                    setTitleText(getLocalizedString("Menu_Users_List"));

                    showBackArrow();
                    break;

                case 101:
                    setTitleText(getDictionary().getName());

                    showBackArrow();
                    break;

                default:
                    break;
            }

            // Makes onPrepareOptionsMenu run again, so the search and font items follow the new
            // mode.
            supportInvalidateOptionsMenu();
        }

        // always build the navigation menu, even when the toolbar is not updated
        buildNavMenu();
    }

    @Override
    protected void restoreState(boolean clearSavedState) {
        // The layout is rebuilt only when asked, and uses the bundle saved in onCreate, so a null
        // bundle adds a fresh MainFragment.
        if (clearSavedState)
            setupLayout(savedState);
    }

}
