/*
 * Receives the new font size each time the text size changes.
 */
package org.renvaren.app.android.common.dialogs.appearance;

public interface TextSizeListener {
    void onFontSizeChanged(int size);
}
