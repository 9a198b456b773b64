/*
 * Access entries searched in list order by unique or manual ID; the first match wins, and null
 * comes back when none matches.
 */
package org.renvaren.app.lib.common.config;

import java.util.ArrayList;

public class DeviceList extends ArrayList<AccessEntry> {

    public AccessEntry findByUniqueId(String id) {
        return find(id, false);
    }

    public AccessEntry findByManualId(String id) {
        return find(id, true);
    }

    private AccessEntry find(String id, boolean manual) {
        for (AccessEntry entry : this) {
            // A null id throws here; a null field on an entry never matches.
            if (id.equals(manual ? entry.manualId : entry.uniqueId)) {
                return entry;
            }
        }
        return null;
    }
}
