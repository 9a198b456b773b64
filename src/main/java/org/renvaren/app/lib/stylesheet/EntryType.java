/*
 * Entry kinds in the stylesheet package; VARIANT is the only value.
 */
package org.renvaren.app.lib.stylesheet;

public enum EntryType {
    VARIANT
}
