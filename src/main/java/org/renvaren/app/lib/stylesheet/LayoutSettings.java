/*
 * A stylesheet-package type with no fields or methods of its own.
 */
package org.renvaren.app.lib.stylesheet;

public class LayoutSettings {
}
