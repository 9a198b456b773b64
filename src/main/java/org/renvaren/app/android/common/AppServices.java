/*
 * One shared instance answers two host questions: whether the web view workaround applies, which
 * here follows only whether the project is loaded, and which typeface the style rule for a
 * selector gives.
 */
package org.renvaren.app.android.common;

import android.content.Context;
import android.graphics.Typeface;

import org.renvaren.app.lib.common.ProjectSettings;
import org.renvaren.app.lib.common.config.css.StyleRule;

public enum AppServices {
    INSTANCE;

    public boolean applyWorkaround(Context context, ProjectSettings settings) {
        // The web view workaround only matters on Android 4.2/4.3, which this host never is.
        return settings.getProject().isLoaded();
    }

    public Typeface getTypeface(ProjectSettings settings, String selector, Context context) {
        StyleRule rule = settings.getStyleSheet().findBySelector(selector);
        if (rule == null) {
            // No rule for the selector means no typeface; callers get null.
            return null;
        }
        // Only the exact value "bold" gives bold; any other weight, or none, gives normal.
        int style = "bold".equals(rule.getProperty("font-weight")) ? Typeface.BOLD : Typeface.NORMAL;
        return Typeface.create(rule.getProperty("font-family"), style);
    }
}
