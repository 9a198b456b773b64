/*
 * One callback, run when the message it belongs to closes.
 */
package org.renvaren.app.android.common.components;

public interface MessageCallback {
    void onClose();
}
