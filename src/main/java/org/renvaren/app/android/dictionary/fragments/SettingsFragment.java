package org.renvaren.app.android.dictionary.fragments;

import org.renvaren.app.lib.common.config.settings.Setting;

/** The dictionary's settings screen: a changed setting restyles the whole app. */
public class SettingsFragment extends org.renvaren.app.android.common.fragments.SettingsFragment {

    @Override
    public void updateSetting(Setting setting) {
        // The base class updates first, so refreshAll restyles with the new value.
        super.updateSetting(setting);
        ((BaseFragment.Listener) getActivity()).refreshAll();
    }
}
