/*
 * Shows the about text from the dictionary config in one padded text view.
 */
package org.renvaren.app.android.dictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The dictionary's about text. */
public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(getApp().getConfig().getAboutText());
        // The padding is 32 raw pixels on each side, not scaled for screen density.
        text.setPadding(32, 32, 32, 32);
        return text;
    }
}
