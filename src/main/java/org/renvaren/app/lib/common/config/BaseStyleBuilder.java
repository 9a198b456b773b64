/*
 * Fills in each named colour from BaseStyles that the context lacks, leaving any colour already
 * set untouched.
 */
package org.renvaren.app.lib.common.config;

import org.renvaren.app.lib.stylesheet.StyleContext;

public class BaseStyleBuilder {

    public static void applyBaseStyles(StyleContext context) {
        for (String[] color : BaseStyles.COLORS)
            if (context.getColor(color[0]) == null)
                context.setColor(color[0], color[1]);
    }
}
