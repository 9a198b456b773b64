/*
 * Values of the access-type setting, each choosing one entry check.
 */
package org.renvaren.app.lib.common.config;

public enum AccessType {
    ANY_DEVICE, RESTRICTED_DEVICES, CODE_REQUIRED, CALCULATOR
}
