/*
 * Lets a content view ask its host to toggle the navigation or make sure it shows.
 */
package org.renvaren.app.android.common.components;

public interface ContentViewListener {
    void toggleNavigation();

    void ensureNavigationShown();
}
