package org.renvaren.app.android.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app through the manifest's launcher entry and reads what its screen shows. */
public final class Screen {

    /** The controller of the activity that launch started last, to pause and resume it. */
    public static ActivityController<? extends Activity> controller;

    /**
     * Starts whatever activity the manifest names as launcher, as a user's tap would. The cast
     * below fails if that activity is not a MainActivity.
     */
    public static MainActivity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, intent).setup();
        // Runs the posted main-looper work, so the first screen is drawn before the test reads it.
        idle();
        return (MainActivity) controller.get();
    }

    /** Loads the shipped config into the app with the given keys changed: key, value, key, value... */
    public static void configure(String... changes) throws IOException {
        Properties properties = new Properties();
        // The path is relative to the working directory, so tests must run from the module folder.
        try (Reader reader = new InputStreamReader(new FileInputStream("src/main/assets/app.properties"), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        // Changes come in key, value pairs. An odd count throws on the last key.
        for (int i = 0; i < changes.length; i += 2) {
            properties.setProperty(changes[i], changes[i + 1]);
        }
        ((DictionaryApp) RuntimeEnvironment.getApplication()).load(properties);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views (buttons left out) below root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (root.getVisibility() == View.VISIBLE) {
            // Button extends TextView, so it has to be left out by name. EditText is kept, so
            // typed text shows up.
            if (root instanceof TextView && !(root instanceof Button)) {
                texts.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Clicks the first shown view below root whose text is text, or the row that holds it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("No view shows " + text + " in " + texts(root));
        }
        // Climbs from the matched text to its nearest ancestor with a click listener, such as a
        // list row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Depth-first, in child order, matching the exact full text. Unlike texts, it also matches
     * buttons.
     */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static List<String> home(Activity activity) {
        return texts(activity.findViewById(R.id.containerId));
    }

    /** Opens the drawer (a locked one stays shut) and gives its items. */
    public static List<String> drawer(Activity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        return texts(activity.findViewById(R.id.navigation_drawer));
    }

    /** Opens the drawer and taps its item. */
    public static void menu(Activity activity, String item) {
        drawer(activity);
        click(activity.findViewById(R.id.navigation_drawer), item);
    }

    /**
     * Throws NullPointerException when no fragment carries the tag.
     */
    public static View screen(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }
}
