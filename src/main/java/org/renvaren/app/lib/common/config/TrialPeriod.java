/*
 * Trial settings from properties and the expiry test; trial-days defaults to 30, trial-closes-app
 * to true, a missing trial-enabled reads false, and a non-numeric trial-days makes the constructor
 * throw.
 */
package org.renvaren.app.lib.common.config;

import java.util.Calendar;
import java.util.Properties;

public class TrialPeriod {
    private final boolean enabled;
    private final int days;
    private final String message;
    private final boolean closesApp;

    public TrialPeriod(Properties p) {
        enabled = Boolean.parseBoolean(p.getProperty("trial-enabled"));
        days = Integer.parseInt(p.getProperty("trial-days", "30"));
        message = p.getProperty("trial-message");
        closesApp = Boolean.parseBoolean(p.getProperty("trial-closes-app", "true"));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasExpired(Calendar start, Calendar now) {
        // Cloned so adding days leaves the caller's start untouched.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, days);
        // Expired from the end instant onward: a start on the 1st plus 30 days ends on the 31st,
        // and a now on the 31st already counts as expired.
        return !now.before(end);
    }

    public boolean closesApp() {
        return closesApp;
    }

    public String getMessage() {
        return message;
    }
}
