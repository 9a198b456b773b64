/*
 * Reading direction of a language's script, used by Language.
 */
package org.renvaren.app.lib.common.config;

public enum TextDirection {
    LEFT_TO_RIGHT, RIGHT_TO_LEFT
}
