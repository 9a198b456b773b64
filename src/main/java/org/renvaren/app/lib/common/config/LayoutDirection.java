/*
 * Choices for the layout-direction setting, such as a fixed RIGHT_TO_LEFT.
 */
package org.renvaren.app.lib.common.config;

public enum LayoutDirection {
    RIGHT_TO_LEFT, FROM_INTERFACE_LANGUAGE, FROM_TEXT
}
