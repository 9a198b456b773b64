/*
 * Reads the app's properties and entries from the assets at start-up and keeps the resulting
 * config and results controller for activities and fragments. onCreate reads app.properties and
 * hands it to load, which reads entries.txt into the config and only then builds the controller.
 * If an asset cannot be read, the error is only logged, and getConfig and getController return
 * null.
 */
package org.renvaren.app.android.dictionary;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.android.dictionary.controller.DictionaryController;
import org.renvaren.app.lib.dictionary.config.DictionaryConfig;

/** Loads the shipped dictionary once and holds it with its config and results controller. */
public class DictionaryApp extends BaseApplication {

    private DictionaryConfig config;
    private DictionaryController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        try (Reader reader = openAsset("app.properties")) {
            Properties properties = new Properties();
            properties.load(reader);
            load(properties);
        }
        catch (IOException ex) {
            Log.e("DictionaryApp", "The dictionary could not be loaded", ex);
        }
    }

    public void load(Properties properties) throws IOException {
        try (Reader entries = openAsset("entries.txt")) {
            config = new DictionaryConfig(properties, entries);
        }
        // The controller needs the finished config, because its constructor reads the writing
        // systems from it.
        controller = new DictionaryController(config);
    }

    public DictionaryConfig getConfig() {
        return config;
    }

    @Override
    public DictionaryConfig getProjectSettings() {
        return config;
    }

    public DictionaryController getController() {
        return controller;
    }

    private Reader openAsset(String name) throws IOException {
        // Assets are decoded as UTF-8 whatever the device's default charset is.
        return new InputStreamReader(getAssets().open(name), StandardCharsets.UTF_8);
    }
}
