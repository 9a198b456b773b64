/*
 * Checks TrialPeriod's day count across a leap day and the two lookups of the device list that
 * AccessSettings reads from Properties.
 */
package org.renvaren.app.lib.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.Test;

public class AccessRulesTest {

    @Test
    public void trialExpiresOnItsLastDay() {
        Properties p = new Properties();
        p.setProperty("trial-days", "10");
        TrialPeriod trial = new TrialPeriod(p);
        Calendar start = new GregorianCalendar(2024, Calendar.FEBRUARY, 25);

        // Ten days from 25 February 2024 run through 29 February, so the trial holds until the end
        // of 5 March and has expired from the start of 6 March onward.
        assertFalse(trial.hasExpired(start, new GregorianCalendar(2024, Calendar.MARCH, 5, 23, 59)));
        assertTrue(trial.hasExpired(start, new GregorianCalendar(2024, Calendar.MARCH, 6)));
        assertTrue(trial.hasExpired(start, new GregorianCalendar(2024, Calendar.MARCH, 6, 12, 0)));
        assertTrue(trial.hasExpired(start, new GregorianCalendar(2025, Calendar.JANUARY, 1)));
    }

    @Test
    public void deviceListFindsEntriesByEitherId() {
        Properties p = new Properties();
        // Entries are split on semicolons and fields on bars: unique id, manual id, then a
        // permissions string that is kept whole, comma included.
        p.setProperty("access-devices", "a1b2|m-1|view;c3d4|m-2|view,share");
        DeviceList devices = new AccessSettings(p).getDeviceList();

        assertEquals("view", devices.findByUniqueId("a1b2").getPermissions());
        assertEquals("view,share", devices.findByUniqueId("c3d4").getPermissions());
        assertEquals("view,share", devices.findByManualId("m-2").getPermissions());
        // Each lookup searches only its own id field, so a manual id is not found as a unique id,
        // nor the reverse.
        assertNull(devices.findByUniqueId("m-1"));
        assertNull(devices.findByManualId("a1b2"));
        assertNull(devices.findByUniqueId("ffff"));
    }
}
