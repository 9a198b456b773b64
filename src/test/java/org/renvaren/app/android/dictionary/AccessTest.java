/*
 * Drives MainActivity under Robolectric through each gate that can stand before the dictionary: a
 * device list, an access code, the calculator screen, a phone-state permission and an expired
 * trial. Tests set the device ID and config keys, launch, then read fragments by tag; assertLocked
 * and assertHome judge reachability by the home row "kela  house", the drawer and the search menu
 * item. The activity field holds the latest launch, which every helper reads.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toolbar;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The access and trial checks, each run from the start of the app with the config set for its case. */
@RunWith(RobolectricTestRunner.class)
public class AccessTest {

    private MainActivity activity;

    /**
     * Sets ANDROID_ID, the ID the code dialog shows as "Device ID: device-1".
     */
    private void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** The shown message's text (after its title). */
    private String message() {
        List<String> texts = Screen.texts(Screen.screen(activity, "Fragment-Message"));
        // Takes the message fragment's last text, so the body must be the final text shown.
        return texts.get(texts.size() - 1);
    }

    private void closeMessage() {
        // Several gates finish the activity only once this OK is clicked.
        Screen.click(Screen.screen(activity, "Fragment-Message"), "OK");
    }

    /** Nothing of the dictionary can be reached: no home rows, no drawer, no menu item. */
    private void assertLocked() {
        assertFalse(Screen.home(activity).contains("kela  house"));
        assertTrue(Screen.drawer(activity).isEmpty());
        // The search item may be absent or just hidden; both count as locked.
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        assertTrue(search == null || !search.isVisible());
    }

    private void assertHome() {
        // The title, the first entry row and a non-empty drawer together mark the unlocked home
        // screen.
        assertEquals("Meltari Dictionary", Screen.title(activity));
        assertTrue(Screen.home(activity).contains("kela  house"));
        assertFalse(Screen.drawer(activity).isEmpty());
    }

    @Test
    public void anUnlistedDeviceIsDeniedAndTheAppCloses() throws Exception {
        setDeviceId("device-1");
        // The only list entry names device-2, not device-1, so access is denied.
        Screen.configure("access-type", "RESTRICTED_DEVICES", "access-devices", "device-2|manual-2|all");
        activity = Screen.launch();
        assertEquals("Permission denied", message());
        assertLocked();
        // Locked while the message shows; OK then finishes the activity.
        closeMessage();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRequiredCodeNeedsADeviceId() throws Exception {
        // No device ID is set here, so the code gate reports it missing and closes after OK.
        Screen.configure("access-type", "CODE_REQUIRED");
        activity = Screen.launch();
        assertEquals("Device ID not found", message());
        closeMessage();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongOrEmptyCodeIsRefusedAndCancelCloses() throws Exception {
        setDeviceId("device-1");
        Screen.configure("access-type", "CODE_REQUIRED");
        activity = Screen.launch();
        ViewGroup dialog = (ViewGroup) Screen.screen(activity, "Fragment-Users-Input-Access-Code");
        assertTrue(Screen.texts(dialog).contains("Device ID: device-1"));
        // An empty code and a wrong eight-digit one must each leave the same dialog open with its
        // error and the app locked; child 1 is the code field.
        for (String code : new String[] {"", "12345678"}) {
            ((EditText) dialog.getChildAt(1)).setText(code);
            Screen.click(dialog, "OK");
            assertTrue(Screen.texts(dialog).contains("Wrong access code"));
            assertEquals(dialog, Screen.screen(activity, "Fragment-Users-Input-Access-Code"));
            assertLocked();
        }
        Screen.click(dialog, "Cancel");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCalculatorComputesAndOnlyTheUnlockCodeOpensTheApp() throws Exception {
        Screen.configure("access-type", "CALCULATOR");
        activity = Screen.launch();
        ViewGroup calculator = (ViewGroup) Screen.screen(activity, "Fragment-Calculator");
        assertEquals("Calculator", Screen.title(activity));
        // 7 × 6 = shows 42, so the screen works as a calculator before any unlock.
        for (String key : new String[] {"7", "\u00d7", "6", "="}) {
            Screen.click(calculator, key);
        }
        assertTrue(Screen.texts(calculator).contains("42"));
        // C clears, then 1235 is entered; after a second of main-looper time the app must still be
        // locked.
        for (String key : new String[] {"C", "1", "2", "3", "5"}) {
            Screen.click(calculator, key);
        }
        // idleFor advances the main looper clock and runs tasks due within that second, so any
        // unlock posted with up to a second's delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertLocked();
        for (String key : new String[] {"C", "1", "2", "3", "4"}) {
            Screen.click(calculator, key);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertHome();
    }

    @Test
    public void aRequiredPermissionIsExplainedRequestedAndItsGrantChecksAgain() throws Exception {
        // Two passes: the grant arrives while resumed, then while paused.
        for (boolean paused : new boolean[] {false, true}) {
            // Denied again each pass, since the previous pass granted it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
            Screen.configure("access-requires-permission", "true");
            activity = Screen.launch();
            assertTrue(message().startsWith("This app needs permission"));
            assertLocked();
            closeMessage();
            // OK on the explanation leads to a permission request with code 200, the code the
            // result below reuses.
            assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            if (paused) {
                Screen.controller.pause();
            }
            // Delivers the grant result directly, with request code 200 and the permission
            // granted.
            activity.onRequestPermissionsResult(200, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
            if (paused) {
                // While paused the app stays locked; it opens only after resume and idle.
                assertLocked();
                Screen.controller.resume();
            }
            Screen.idle();
            assertHome();
        }
    }

    @Test
    public void anExpiredTrialResetsTheSettingsShowsItsMessageOnceAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Screen.configure("trial-enabled", "true", "trial-days", "30");
        // A first launch inside the trial shows home as normal.
        activity = Screen.launch();
        assertHome();

        // A start date 31 days back, stored as ISO text, with 30 trial days puts the end
        // yesterday, so the trial has expired; commit writes it before the next launch reads it.
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString("start-date", LocalDate.now().minusDays(31).toString()).commit();
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("interface-language", "fr").commit();
        activity = Screen.launch();
        // Expiry clears the saved interface language from the settings preferences.
        assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("interface-language"));
        assertEquals("The trial period of this app has ended.", message());
        closeMessage();
        assertTrue(activity.isFinishing());

        // A relaunch after expiry finishes at once without showing the message again.
        activity = Screen.launch();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Fragment-Message") == null);
    }
}
