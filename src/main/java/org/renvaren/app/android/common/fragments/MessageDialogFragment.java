/*
 * Builds the dialog from the MessageInfo passed to newInstance: an optional title, the message, a
 * hidden progress bar and percentage, and one button per DialogButton in the set. A click
 * dismisses the dialog, then tells info's listener which button it was. setProgress reveals the
 * bar and percentage on its first call; close dismisses from code. setProgress needs the view to
 * exist, since it uses the fields that onCreateView fills.
 */
package org.renvaren.app.android.common.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.renvaren.app.lib.common.config.DialogButton;

// Shows a MessageInfo: title, message, a progress bar once progress is reported, and its buttons.
public class MessageDialogFragment extends DialogFragment {

    private MessageInfo info;
    private ProgressBar progressBar;
    private TextView percentage;

    public static MessageDialogFragment newInstance(MessageInfo info) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.info = info;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (info.hasTitle()) {
            TextView title = new TextView(getActivity());
            title.setText(info.getTitle());
            layout.addView(title);
        }
        TextView message = new TextView(getActivity());
        message.setText(info.getMessage());
        layout.addView(message);

        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // Hidden until setProgress runs, so a dialog that never reports progress shows no bar.
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);
        percentage = new TextView(getActivity());
        percentage.setVisibility(View.GONE);
        layout.addView(percentage);

        // EnumSet iterates in declaration order, so the buttons follow DialogButton's order
        // however the set was built.
        for (DialogButton which : info.buttons) {
            Button button = new Button(getActivity());
            // The label is the enum constant's name exactly as declared.
            button.setText(which.name());
            button.setOnClickListener(v -> {
                dismiss();
                info.listener.onButtonClicked(this, which);
            });
            layout.addView(button);
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(false);    // only a button closes it, so its listener always hears
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
        progressBar.setVisibility(View.VISIBLE);
        percentage.setText(percent + "%");
        percentage.setVisibility(View.VISIBLE);
    }

    public void close() {
        dismiss();
    }
}
