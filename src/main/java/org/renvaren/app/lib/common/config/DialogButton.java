/*
 * Button kinds a dialog can show; OK is the only one.
 */
package org.renvaren.app.lib.common.config;

public enum DialogButton {
    OK
}
