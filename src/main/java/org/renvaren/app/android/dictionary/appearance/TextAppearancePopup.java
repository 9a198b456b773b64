/*
 * Shows a popup with a size readout between a smaller and a larger text button. It reports each
 * new size to the context, which must implement TextSizeListener. Callers set the current size
 * with setFontSize before show, and each press changes the stored size by its button's step and
 * passes the result on.
 */
package org.renvaren.app.android.dictionary.appearance;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.renvaren.app.android.common.FontManager;
import org.renvaren.app.android.common.dialogs.appearance.TextSizeListener;
import org.renvaren.app.lib.dictionary.Dictionary;

/** A popup with smaller and larger text buttons; each change goes to the context's TextSizeListener. */
public class TextAppearancePopup extends PopupWindow {

    private final View anchor;
    private final TextView sizeView;
    private int fontSize;

    public TextAppearancePopup(Context context, Dictionary dictionary, View anchor) {
        super(context);
        this.anchor = anchor;
        // The cast fails at construction if the context does not implement TextSizeListener.
        TextSizeListener listener = (TextSizeListener) context;
        LinearLayout layout = new LinearLayout(context);
        sizeView = new TextView(context);
        sizeView.setTypeface(FontManager.INSTANCE.getTypeface(context, dictionary, "body"));
        sizeView.setGravity(Gravity.CENTER);
        layout.addView(createButton(context, "A-", -2, listener));
        // Zero width with weight 1 lets the readout fill all the space left between the two
        // buttons.
        layout.addView(sizeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        layout.addView(createButton(context, "A+", 2, listener));
        setContentView(layout);
        setFocusable(true);
    }

    public void setFontSize(int size) {
        fontSize = size;
        sizeView.setText(Integer.toString(size));
    }

    public void show(int yOffset) {
        // yOffset is measured up from the bottom edge of the anchor's window.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }

    private Button createButton(Context context, String label, int step, TextSizeListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(v -> {
            // The size is clamped below at 8 with no upper bound: from 9, A- gives max(8, 7) = 8.
            // Before setFontSize is called the size is 0, so A+ gives max(8, 2) = 8.
            setFontSize(Math.max(8, fontSize + step));
            // The listener is told after setFontSize, so it receives the clamped value.
            listener.onFontSizeChanged(fontSize);
        });
        return button;
    }
}
