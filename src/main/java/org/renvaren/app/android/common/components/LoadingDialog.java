/*
 * Builds a dialog whose only content is a wrap-content ProgressBar, themed with the
 * LpProgressDialog style, and shows it at once. The two shorter show overloads pass empty strings,
 * not-cancelable and a null listener down to the six-argument one, which does all the work.
 */
package org.renvaren.app.android.common.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.renvaren.app.android.common.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.LpProgressDialog);
    }

    public static LoadingDialog show(Context context) {
        return show(context, "", "", false);
    }

    public static LoadingDialog show(Context context, CharSequence title,
                                     CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static LoadingDialog show(Context context, CharSequence title,
                                     CharSequence message, boolean indeterminate,
                                     boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The returned dialog is already showing, so the caller must keep the reference to dismiss
        // it; cancelable false means Back will not close it.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }
}
