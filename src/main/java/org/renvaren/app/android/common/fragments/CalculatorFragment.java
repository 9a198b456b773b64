/*
 * Lays out a display and the keys in KEYS, four per row, and sends every tap to press. press
 * updates the display string, the running total and the pending operator, then shows the display
 * and passes it to the listener. Operators take effect in the order typed, with no precedence. The
 * listener must be set before the first key is pressed.
 */
package org.renvaren.app.android.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// A working calculator (left-to-right evaluation) that reports its display after every key.
public class CalculatorFragment extends Fragment {

    // Keys, four to a row, with the divide, times and minus signs
    private static final String KEYS = "789\u00f7456\u00d7123\u22120.=+C";

    private Listener listener;
    private TextView displayView;
    private String display = "0";
    /**
     * The running result; pending 0 means no operator yet, so the next number simply becomes the
     * total.
     */
    private double total;
    private char pending;
    private boolean fresh = true;    // the next digit starts a new number

    public interface Listener {
        void onInterfaceChanged(String display);
    }

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        displayView = new TextView(getActivity());
        displayView.setText(display);
        layout.addView(displayView);

        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            // Every fourth key starts a new row; KEYS has seventeen chars, so the fifth row holds
            // only C.
            if (i % 4 == 0) {
                row = new LinearLayout(getActivity());
                layout.addView(row);
            }
            char key = KEYS.charAt(i);
            Button button = new Button(getActivity());
            button.setText(String.valueOf(key));
            button.setOnClickListener(v -> press(key));
            // Width 0 with weight 1 gives each key an equal share of its row; C alone fills the
            // last one.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return layout;
    }

    private void press(char key) {
        if (Character.isDigit(key) || key == '.') {
            if (fresh) {
                display = "0";
                fresh = false;
            }
            if (key != '.') {
                // A lone "0" is replaced, not extended, so "0" then "7" shows "7"; '.' first gives
                // "0.".
                display = display.equals("0") ? String.valueOf(key) : display + key;
            }
            else if (!display.contains(".")) {
                display += key;
            }
        }
        else if (key == 'C') {
            display = "0";
            total = 0;
            pending = 0;
            fresh = true;
        }
        else {
            // An operator right after another one only replaces pending. Example, 2 + 3 × 4 =: '+'
            // makes total 2, '×' makes it 2 + 3 = 5, '=' makes it 5 × 4 = 20.
            if (!fresh) {
                double value = Double.parseDouble(display);
                total = switch (pending) {
                    case '+' -> total + value;
                    case '\u2212' -> total - value;
                    case '\u00d7' -> total * value;
                    // Double division by zero gives Infinity or NaN, which toString then shows as
                    // text.
                    case '\u00f7' -> total / value;
                    default -> value;
                };
                display = Double.toString(total);
                // Whole results drop their ".0", so 20.0 shows as "20"; exponent forms such as
                // "1.0E10" stay as they are.
                if (display.endsWith(".0")) {
                    display = display.substring(0, display.length() - 2);
                }
            }
            // '=' leaves no pending operator, so a number typed next starts a fresh calculation.
            pending = key == '=' ? 0 : key;
            fresh = true;
        }
        displayView.setText(display);
        listener.onInterfaceChanged(display);
    }
}
