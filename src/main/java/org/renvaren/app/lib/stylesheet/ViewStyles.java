/*
 * Adds no members; everything it does comes from BaseStyles.
 */
package org.renvaren.app.lib.stylesheet;

import org.renvaren.app.lib.common.config.BaseStyles;

public class ViewStyles extends BaseStyles {
 }
