/*
 * Shows a masked field and an OK button. OK compares the entry with the project's security PIN,
 * read once when the view is built, and on a match tells the host activity the mode given to
 * newInstance. The host activity must implement SecurityFragment.Listener.
 */
package org.renvaren.app.android.common.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.renvaren.app.android.common.BaseApplication;

// Asks for the project's security PIN before the guarded option opens.
public class PinEntryFragment extends SecurityFragment {

    public static PinEntryFragment newInstance(int mode) {
        PinEntryFragment fragment = new PinEntryFragment();
        // mode is SecurityFragment's package-level field, set here directly and read back through
        // getMode.
        fragment.mode = mode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String pin = ((BaseApplication) getActivity().getApplication()).getProjectSettings().getSecurityPin();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(input);
        TextView error = new TextView(getActivity());
        layout.addView(error);

        Button ok = new Button(getActivity());
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            // An empty PIN never matches, so with no PIN configured this check never passes.
            if (!pin.isEmpty() && pin.equals(input.getText().toString())) {
                ((SecurityFragment.Listener) getActivity()).onSecurityOptionSelected(getMode());
            }
            else {
                error.setText("Wrong PIN");
            }
        });
        layout.addView(ok);
        return layout;
    }
}
