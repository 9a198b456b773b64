/*
 * Carries a title and message fixed at construction, plus a button set and listener that
 * MessageDialogFragment reads directly through package access. buttons starts empty, so without
 * setButtons the dialog shows no button.
 */
package org.renvaren.app.android.common.fragments;

import java.util.EnumSet;

import org.renvaren.app.lib.common.config.DialogButton;
import org.renvaren.app.lib.common.util.StringUtils;

// What a MessageDialogFragment shows, and who hears its buttons.
public class MessageInfo {

    private final String title;
    private final String message;
    EnumSet<DialogButton> buttons = EnumSet.noneOf(DialogButton.class);
    MessageListener listener;

    public MessageInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void setButtons(EnumSet<DialogButton> buttons) {
        this.buttons = buttons;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public boolean shouldLog() {
        // Only a non-empty message counts; the title plays no part.
        return StringUtils.isNotEmpty(message);
    }

    public String getMessage() {
        return message;
    }

    public boolean hasTitle() {
        return StringUtils.isNotEmpty(title);
    }

    public String getTitle() {
        return title;
    }
}
