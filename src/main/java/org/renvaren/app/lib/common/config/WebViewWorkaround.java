package org.renvaren.app.lib.common.config;

import java.util.Arrays;
import java.util.List;

// The SDK levels whose web view needs the load workaround.
public class WebViewWorkaround {
    private final List<String> levels;

    public WebViewWorkaround(String levels) {
        // Levels are comma-separated with optional spaces, e.g. "19, 21" gives "19" and "21".
        this.levels = Arrays.asList(levels.split("\\s*,\\s*"));
    }

    public boolean appliesTo(int sdk) {
        return levels.contains(String.valueOf(sdk));
    }
}
