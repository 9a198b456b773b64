/*
 * Drives the app through its drawer in Robolectric to check sharing the app and the PIN-guarded
 * screens for adding and listing users. Each test launches a fresh MainActivity through Screen,
 * and the helpers here pass it to Screen's drawer, fragment and click helpers. sent unwraps the
 * chooser the app starts, and enter fills a form's text fields by position.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareAndUsersTest {

    private MainActivity activity;

    private void menu(String item) {
        Screen.menu(activity, item);
    }

    /**
     * Takes the next started activity off Robolectric's queue, so each call uses up one; it must
     * be a chooser, and the share intent itself is in its EXTRA_INTENT.
     */
    private Intent sent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Field i goes into child i of the fragment's root view, so the root must be a ViewGroup whose
     * first children are EditTexts in that order, or the casts throw.
     */
    private void enter(String tag, String... fields) {
        ViewGroup form = (ViewGroup) Screen.screen(activity, tag);
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.getChildAt(i)).setText(fields[i]);
        }
    }

    @Test
    public void theLinkGoesOutInAChooserAndTheFileAfterItsPermission() throws Exception {
        activity = Screen.launch();
        menu("Share app");
        assertEquals("Share app", Screen.title(activity));
        Screen.click(activity.findViewById(R.id.containerId), "Share app link");
        assertTrue(sent().getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=org.renvaren.app.android.dictionary"));

        Screen.click(activity.findViewById(R.id.containerId), "Share app file");
        // Sharing the file first asks for storage permission, which Robolectric records as a
        // started request-permissions activity with request code 203; no chooser is started yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(203, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission alone doesn't move the flow on; the result callback has to be
        // called by hand with the same code.
        activity.onRequestPermissionsResult(203, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent file = sent();
        assertEquals("application/vnd.android.package-archive", file.getType());
        assertTrue(file.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theRightPinLeadsToAddUserAndTheUsersList() throws Exception {
        activity = Screen.launch();
        menu("Add user");
        enter("Fragment-PIN-Entry", "1111");
        Screen.click(Screen.screen(activity, "Fragment-PIN-Entry"), "OK");
        // A wrong PIN keeps the PIN screen up and shows its message in the container.
        assertTrue(Screen.home(activity).contains("Wrong PIN"));
        enter("Fragment-PIN-Entry", "2468");
        Screen.click(Screen.screen(activity, "Fragment-PIN-Entry"), "OK");
        assertEquals("Add user", Screen.title(activity));
        enter("Fragment-Users-Add", "ana", "secret");
        Screen.click(Screen.screen(activity, "Fragment-Users-Add"), "Save");
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("users", Context.MODE_PRIVATE).getString("ana", "");
        // The stored value is 64 characters long and does not contain the plain password.
        assertEquals(64, saved.length());
        assertFalse(saved.contains("secret"));

        activity.onBackPressed();
        Screen.idle();
        assertEquals("Meltari Dictionary", Screen.title(activity));
        // After back, no PIN fragment is left, so the Users entry below has to ask for the PIN
        // again.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Fragment-PIN-Entry"));

        menu("Users");
        enter("Fragment-PIN-Entry", "2468");
        Screen.click(Screen.screen(activity, "Fragment-PIN-Entry"), "OK");
        assertEquals("Users", Screen.title(activity));
        assertEquals(Arrays.asList("ana"), Screen.home(activity));
    }
}
