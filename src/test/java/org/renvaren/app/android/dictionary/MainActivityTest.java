/*
 * Robolectric tests of MainActivity with the shipped dictionary: start screen and drawer by
 * features, entry and index pages, search, text size, interface language, about, up and back
 * navigation, full-screen taps and window flags from the config. Small helpers wrap Screen so each
 * test reads fragments by tag, and page returns the HTML last loaded into a fragment's WebView.
 * Each Screen.configure call comes before the launch it is meant to change.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    private List<String> home() {
        return Screen.home(activity);
    }

    private DrawerLayout drawerLayout() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    private List<String> drawer() {
        return Screen.drawer(activity);
    }

    private void menu(String item) {
        Screen.menu(activity, item);
    }

    private View screen(String tag) {
        return Screen.screen(activity, tag);
    }

    private String page(String tag) {
        // Reads the data of the last loadDataWithBaseURL on that WebView, so after a reload it
        // sees the new page.
        return shadowOf((WebView) screen(tag)).getLastLoadDataWithBaseURL().data;
    }

    private void back() {
        // Idles after the back press so work it posts runs before the caller checks the screen.
        activity.onBackPressed();
        Screen.idle();
    }

    private void search(String query) {
        // The form's first child is the query field; Search submits it.
        ViewGroup form = (ViewGroup) screen("Fragment.Search");
        ((EditText) form.getChildAt(0)).setText(query);
        Screen.click(form, "Search");
    }

    @Test
    public void startShowsTheHomeListsAndTheDrawerItemsOfTheFeatures() throws Exception {
        activity = Screen.launch();
        assertEquals("Meltari Dictionary", Screen.title(activity));
        // Home rows show headword, two spaces and gloss, and index words such as big and water
        // appear on the same home list.
        assertTrue(home().containsAll(Arrays.asList("kela  house", "ulo  big tree", "big", "water")));
        // The default config gives all eight drawer items in this order.
        assertEquals(Arrays.asList("Home", "Search", "Share app", "Add user", "Users", "Settings", "Text size", "About"), drawer());

        // With features and security-pin empty, only Home, Settings, Text size and About remain.
        Screen.configure("features", "", "security-pin", "");
        activity = Screen.launch();
        assertEquals(Arrays.asList("Home", "Settings", "Text size", "About"), drawer());
    }

    @Test
    public void entriesAndIndexItemsOpenInTheViewer() throws Exception {
        activity = Screen.launch();
        // An entry row opens the viewer with that entry's HTML; the headword span carries class
        // entry-name-qaa.
        Screen.click(activity.findViewById(R.id.containerId), "kela  house");
        assertTrue(page("Fragment.Viewer").contains("<div class=\"entry-block-single\"><div class=\"entry-name-line-main\"><span class=\"entry-name-qaa\">kela</span>"));
        back();
        // An index word opens a page of the entries whose gloss has it, with the word highlighted;
        // kela's gloss lacks water, so kela is absent.
        Screen.click(activity.findViewById(R.id.containerId), "water");
        String water = page("Fragment.Viewer");
        assertTrue(water.contains("<span class=\"highlight\">water</span>"));
        assertTrue(water.contains(">nari<") && water.contains(">narek<") && !water.contains(">kela<"));
    }

    @Test
    public void searchShowsHitsOrNoneAndRefusesAnEmptyQuery() throws Exception {
        activity = Screen.launch();
        menu("Search");
        assertEquals("Search", Screen.title(activity));
        // A blank query is refused with a message instead of a results page.
        search("  ");
        assertTrue(Screen.texts(screen("Fragment-Message")).contains("Enter a word to search for."));
        // A query with no hits still opens the results page, with a count of 0.
        search("zzz");
        assertTrue(page("Fragment.Results").contains("0 results for \"zzz\""));
        // Back and the Search menu item bring the form up again.
        back();
        menu("Search");
        // Matching ignores case, yet the summary repeats the query as typed: 2 results for
        // "HOUSE".
        search("HOUSE");
        String results = page("Fragment.Results");
        assertTrue(results.contains("2 results for \"HOUSE\"") && results.contains(">kelami<"));
    }

    @Test
    public void textSizeReloadsTheViewerWithTheNewSize() throws Exception {
        activity = Screen.launch();
        Screen.click(activity.findViewById(R.id.containerId), "kela  house");
        shadowOf(activity).clickMenuItem(R.id.menu_font);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A+ in the font popup must reload the open viewer page with the larger body font size.
        Screen.click(popup.getContentView(), "A+");
        assertTrue(page("Fragment.Viewer").contains("body { font-size:22px; }"));
    }

    @Test
    public void interfaceLanguageSettingChangesTheDrawerTitles() throws Exception {
        activity = Screen.launch();
        menu("Settings");
        assertEquals("Settings", Screen.title(activity));
        Screen.click(activity.findViewById(R.id.containerId), "Interface language");
        // Choosing fr makes the settings list show the new value and switches the drawer titles to
        // French.
        Screen.click(screen("Fragment-Settings-List"), "fr");
        assertTrue(home().contains("fr"));
        assertEquals(Arrays.asList("Accueil", "Rechercher", "Partager l'application", "Ajouter un utilisateur",
                "Utilisateurs", "Paramètres", "Taille du texte", "À propos"), drawer());
    }

    @Test
    public void aboutShowsTheAboutText() throws Exception {
        activity = Screen.launch();
        menu("About");
        assertEquals("About", Screen.title(activity));
        // The about screen lists one row: the about text.
        assertEquals(Arrays.asList("A small dictionary of Meltari, a made-up language, with English glosses."), home());
    }

    @Test
    public void upOpensTheDrawerAndBackReturnsHome() throws Exception {
        activity = Screen.launch();
        // Up on the home screen opens the drawer; picking an item closes it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(drawerLayout().isDrawerOpen(GravityCompat.START));
        Screen.click(activity.findViewById(R.id.navigation_drawer), "About");
        assertFalse(drawerLayout().isDrawerOpen(GravityCompat.START));
        // Back from About, and back from an entry page, both return to the home list.
        back();
        assertEquals("Meltari Dictionary", Screen.title(activity));
        Screen.click(activity.findViewById(R.id.containerId), "tor  to run");
        back();
        assertTrue(home().contains("kela  house"));
        assertEquals("Meltari Dictionary", Screen.title(activity));
        menu("Settings");
        // Up from Settings goes home rather than opening the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(home().contains("kela  house"));
        assertEquals("Meltari Dictionary", Screen.title(activity));
    }

    @Test
    public void aTapOnThePageTogglesFullScreenAndCloseFinishes() throws Exception {
        activity = Screen.launch();
        Screen.click(activity.findViewById(R.id.containerId), "kela  house");
        View page = screen("Fragment.Viewer");
        for (boolean fullScreen : new boolean[] {true, false}) {
            // A down and an up at the same point 10 ms apart make one tap; the first tap enters
            // full screen and hides the action bar, the second leaves it.
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals(!fullScreen, activity.getSupportActionBar().isShowing());
            assertEquals(fullScreen, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        }
        // Context item ID 2 on the viewer fragment finishes the activity.
        activity.getSupportFragmentManager().findFragmentByTag("Fragment.Viewer").onContextItemSelected(new RoboMenuItem(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void layoutDirectionAndKeepScreenOnComeFromTheConfig() throws Exception {
        // The first pass keeps the defaults, left-to-right and no keep-screen-on; the second sets
        // both keys before launching.
        for (boolean set : new boolean[] {false, true}) {
            if (set) {
                Screen.configure("layout-direction", "RIGHT_TO_LEFT", "keep-screen-on", "true");
            }
            activity = Screen.launch();
            assertEquals(set ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR, activity.getWindow().getDecorView().getLayoutDirection());
            assertEquals(set, (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        }
    }
}
