/*
 * Finds a typeface for a style key by passing the dictionary's configuration to AppServices, which
 * looks up the matching style rule.
 */
package org.renvaren.app.android.common;

import android.content.Context;
import android.graphics.Typeface;

import org.renvaren.app.lib.dictionary.Dictionary;

/** The typefaces of a dictionary's style rules. */
public enum FontManager {
    INSTANCE;

    public Typeface getTypeface(Context context, Dictionary dictionary, String key) {
        return AppServices.INSTANCE.getTypeface(dictionary.getConfig(), key, context);
    }
}
