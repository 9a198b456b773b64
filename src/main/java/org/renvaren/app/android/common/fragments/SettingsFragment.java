/*
 * Builds one row per setting in the project settings, showing its title and current value. Each
 * value view is tagged with its Setting so updateSetting can find it later. Tapping a row asks the
 * activity to show that setting's options, with the activity itself as the listener, so it must be
 * both a BaseActivity and a SettingsListDialog.Listener.
 */
package org.renvaren.app.android.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.renvaren.app.android.common.BaseActivity;
import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.lib.common.config.settings.Setting;

// One row (title and value) per app setting; a tap opens the setting's options.
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (Setting setting : ((BaseApplication) getActivity().getApplication()).getProjectSettings().getSettings()) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getActivity());
            title.setText(setting.getTitle());
            row.addView(title);
            TextView value = new TextView(getActivity());
            value.setText(setting.getValue());
            // findViewWithTag matches tags by equals, so updateSetting must get this Setting or
            // one equal to it.
            value.setTag(setting);
            row.addView(value);
            row.setOnClickListener(v -> ((BaseActivity) getActivity()).showSettingsList(setting, (SettingsListDialog.Listener) getActivity()));
            layout.addView(row);
        }
        return layout;
    }

    /**
     * Needs the view to exist; only the value text changes.
     */
    public void updateSetting(Setting setting) {
        ((TextView) getView().findViewWithTag(setting)).setText(setting.getValue());
    }
}
