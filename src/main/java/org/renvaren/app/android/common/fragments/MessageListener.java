/*
 * Callbacks from a message dialog: a checkbox at a position toggled, or a button chosen.
 */
package org.renvaren.app.android.common.fragments;

import org.renvaren.app.lib.common.config.DialogButton;

// Hears the clicks in a MessageDialogFragment.
public interface MessageListener {

    void onCheckboxClicked(MessageDialogFragment dialog, int which, boolean isChecked);

    void onButtonClicked(MessageDialogFragment dialog, DialogButton which);
}
