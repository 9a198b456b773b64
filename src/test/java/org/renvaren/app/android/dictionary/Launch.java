/*
 * Prints the launched app's title, home texts and open drawer's texts to standard output; it
 * asserts nothing, so it fails only if launching or a lookup throws.
 */
package org.renvaren.app.android.dictionary;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): launches the app with the shipped dictionary and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // No configure call precedes this, so the launch uses Screen's default setup.
        MainActivity activity = Screen.launch();
        System.out.println("Title: " + Screen.title(activity));
        System.out.println("Home: " + Screen.texts(activity.findViewById(R.id.containerId)));
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        System.out.println("Drawer: " + Screen.texts(activity.findViewById(R.id.navigation_drawer)));
    }
}
