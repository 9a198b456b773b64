/*
 * Reads the layout, screen, access, trial and compatibility settings from the app's properties at
 * construction and exposes them to the common code. Access, trial and compatibility values are
 * parsed by their own classes from the same Properties. Only the trial-message flag can change
 * afterwards. The interface language is built fresh from the localizer on each call.
 */
package org.renvaren.app.lib.common;

import java.util.Properties;

import org.renvaren.app.lib.common.config.AccessSettings;
import org.renvaren.app.lib.common.config.Compatibility;
import org.renvaren.app.lib.common.config.LayoutDirection;
import org.renvaren.app.lib.common.config.PropertyList;
import org.renvaren.app.lib.common.config.TextDirection;
import org.renvaren.app.lib.common.config.TrialPeriod;
import org.renvaren.app.lib.common.languages.Language;
import org.renvaren.app.lib.common.util.Localizer;

// The app's project: layout, access, trial and compatibility settings.
public class Project {
    private final PropertyList properties = new PropertyList();
    private final LayoutDirection layoutDirection;
    private final boolean assetCache;
    private final AccessSettings access;
    private final TrialPeriod trialPeriod;
    private final Compatibility compatibility;
    /**
     * Starts false and is the only field that can change after construction.
     */
    private boolean trialMessageShown;

    public Project(Properties p) {
        // Stored as the property's string, with "false" when the key is missing.
        properties.put("keep-screen-on", p.getProperty("keep-screen-on", "false"));
        String dir = p.getProperty("layout-direction");
        // A missing key leaves the direction null; a value that names no LayoutDirection constant
        // makes valueOf throw IllegalArgumentException.
        layoutDirection = (dir != null) ? LayoutDirection.valueOf(dir) : null;
        // parseBoolean is true only for "true" in any letter case, so a missing key means no asset
        // cache.
        assetCache = Boolean.parseBoolean(p.getProperty("asset-cache"));
        access = new AccessSettings(p);
        trialPeriod = new TrialPeriod(p);
        compatibility = new Compatibility(p);
    }

    public boolean isLoaded() {
        // The constructor reads all properties, so a Project is loaded as soon as it exists.
        return true;
    }

    public PropertyList getProperties() {
        return properties;
    }

    public LayoutDirection getLayoutDirection() {
        return layoutDirection;
    }

    public Language getInterfaceLanguage() {
        Localizer strings = Localizer.INSTANCE;
        // Built from the localizer's current strings, so it follows the last setLanguage call;
        // only the exact string "rtl" gives right-to-left.
        return new Language(strings.getString("Language_Name"),
                "rtl".equals(strings.getString("Text_Direction")) ? TextDirection.RIGHT_TO_LEFT : TextDirection.LEFT_TO_RIGHT);
    }

    public boolean usesAssetCache() {
        return assetCache;
    }

    public AccessSettings getAccess() {
        return access;
    }

    public TrialPeriod getTrialPeriod() {
        return trialPeriod;
    }

    public boolean isTrialMessageShown() {
        return trialMessageShown;
    }

    public void setTrialMessageShown(boolean shown) {
        trialMessageShown = shown;
    }

    public Compatibility getCompatibility() {
        return compatibility;
    }
}
