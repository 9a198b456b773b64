/*
 * Output formats the style builders take; DictionaryConfig passes LIFT.
 */
package org.renvaren.app.lib.stylesheet;

public enum OutputFormat {
    LIFT, FLEX_XHTML
}
