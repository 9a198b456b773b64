/*
 * Plain ordered list of writing systems, filled by DictionaryConfig.
 */
package org.renvaren.app.lib.common.language;

import java.util.ArrayList;

public class WritingSystems extends ArrayList<WritingSystem> {
}
