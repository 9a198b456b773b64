/*
 * Copies every top-level app asset into an "assets" folder in the cache directory and remembers
 * when that last finished; save stores that time in the "asset-cache" preferences. Files already
 * present are skipped, so an existing copy is never refreshed by update. save writes whatever
 * updated holds, which is 0 before any successful update.
 */
package org.renvaren.app.android.common.assets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

// Copies the app's assets into the cache folder "assets".
public class AssetCache {
    private final Context context;
    private long updated;

    public AssetCache(Context context) {
        this.context = context;
    }

    public void update() {
        AssetManager assets = context.getAssets();
        File dir = new File(context.getCacheDir(), "assets");
        // Creates the folder on first use; if it already exists nothing changes.
        dir.mkdirs();
        try {
            // list("") names only top-level entries, so files inside asset subfolders are not
            // copied.
            for (String name : assets.list("")) {
                File file = new File(dir, name);
                if (!file.exists()) {
                    try (InputStream in = assets.open(name)) {
                        Files.copy(in, file.toPath());
                    }
                    catch (IOException e) {
                        // A folder: it cannot be opened, so it is skipped
                    }
                }
            }
        }
        catch (IOException e) {
            // Failing to list the assets ends the update unchecked, so updated keeps its old
            // value.
            throw new UncheckedIOException(e);
        }
        updated = System.currentTimeMillis();
    }

    public void save() {
        context.getSharedPreferences("asset-cache", Context.MODE_PRIVATE).edit().putLong("updated", updated).apply();
    }
}
