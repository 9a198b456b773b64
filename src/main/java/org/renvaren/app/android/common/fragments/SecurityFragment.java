package org.renvaren.app.android.common.fragments;

import android.support.v4.app.Fragment;

// A check that guards a secured option (its mode); passing it reports the mode to the activity.
public class SecurityFragment extends Fragment {

    /**
     * Package-private so that subclasses' factories can set it.
     */
    int mode;

    public interface Listener {
        void onSecurityOptionSelected(int mode);
    }

    public int getMode() {
        return mode;
    }
}
