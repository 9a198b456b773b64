/*
 * Shows every option of the setting at index in the project's settings list as a tappable row. A
 * tap sets the setting's value and tells the listener. The dialog stays open after a choice, and
 * the listener must be set before any tap.
 */
package org.renvaren.app.android.common.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.lib.common.config.settings.Setting;

// The options of one setting; choosing one sets it and tells the listener.
public class SettingsListDialog extends DialogFragment {

    private int index;
    private Listener listener;

    public interface Listener {
        void onSettingChanged(Setting setting);
    }

    /**
     * index is a position in getSettings(), looked up when the view is built, so it must refer to
     * that same list order.
     */
    public static SettingsListDialog newInstance(int index) {
        SettingsListDialog dialog = new SettingsListDialog();
        dialog.index = index;
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Setting setting = ((BaseApplication) getActivity().getApplication()).getProjectSettings().getSettings().get(index);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String option : setting.getOptions()) {
            TextView row = new TextView(getActivity());
            row.setText(option);
            row.setOnClickListener(v -> {
                // The value changes in memory only; nothing here saves it.
                setting.setValue(option);
                listener.onSettingChanged(setting);
            });
            layout.addView(row);
        }
        return layout;
    }
}
