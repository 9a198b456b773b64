/*
 * Builds a plain vertical form: the device ID taken from the listener, a code field, an error line
 * and two buttons. OK asks the listener whether the code is valid; a valid code dismisses the
 * dialog and reports the code, an invalid one only shows an error. Cancel dismisses and reports
 * the cancellation. The listener must be set before the view is built, since onCreateView already
 * calls getDeviceId.
 */
package org.renvaren.app.android.common.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

// Asks for the access code of this device; the app stays shut until a valid one is given.
public class AccessCodeDialog extends DialogFragment {

    /**
     * Set only through newInstance; used as top padding so the form starts below the status bar.
     */
    private int statusBarHeight;
    private Listener listener;

    public interface Listener {
        String getDeviceId();

        boolean isCodeValid(String code);

        void onCancelled();

        void onCodeAccepted(String code);
    }

    public static AccessCodeDialog newInstance(int statusBarHeight) {
        AccessCodeDialog dialog = new AccessCodeDialog();
        dialog.statusBarHeight = statusBarHeight;
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, statusBarHeight, 0, 0);

        TextView deviceId = new TextView(getActivity());
        deviceId.setText("Device ID: " + listener.getDeviceId());
        layout.addView(deviceId);
        EditText code = new EditText(getActivity());
        layout.addView(code);
        TextView error = new TextView(getActivity());
        layout.addView(error);

        Button ok = new Button(getActivity());
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            String text = code.getText().toString();
            if (listener.isCodeValid(text)) {
                // dismiss comes first, so by the time onCodeAccepted runs the dialog is already
                // being removed.
                dismiss();
                listener.onCodeAccepted(text);
            }
            else {
                // The typed code stays in the field, so it can be corrected and tried again.
                error.setText("Wrong access code");
            }
        });
        layout.addView(ok);
        Button cancel = new Button(getActivity());
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            dismiss();
            // Cancelling also closes the dialog first; what follows is up to the listener.
            listener.onCancelled();
        });
        layout.addView(cancel);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCancelable(false);    // the back key must not get round the access check
    }
}
