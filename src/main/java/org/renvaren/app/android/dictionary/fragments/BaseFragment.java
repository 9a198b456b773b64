package org.renvaren.app.android.dictionary.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.function.IntConsumer;

import org.renvaren.app.android.dictionary.DictionaryApp;
import org.renvaren.app.lib.dictionary.Dictionary;

/** The dictionary's screens: their listener, preferences file and a plain list of rows. */
public abstract class BaseFragment extends Fragment {

    /** Screen state that lasts for one session: MainActivity clears it at every fresh start. */
    public static final String PREFS_NAME = "dictionary-screens";

    public interface Listener {
        void onItemChanged(BaseFragment fragment);

        void refreshAll();
    }

    public void applyStyles() {
    }

    /**
     * The hosting activity must implement Listener, or the cast throws.
     */
    protected Listener getListener() {
        return (Listener) getActivity();
    }

    protected DictionaryApp getApp() {
        return (DictionaryApp) getActivity().getApplication();
    }

    /**
     * Assumes the config loaded; with a null config this throws.
     */
    protected Dictionary getDictionary() {
        return getApp().getConfig().getDictionary();
    }

    /** A scrolling list with one row per text; a tap reports the item change, then the position. */
    protected View createList(List<String> rows, IntConsumer onTap) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < rows.size(); i++) {
            // A per-row copy of i, since the lambda can capture only effectively final values.
            final int position = i;
            TextView row = new TextView(getActivity());
            row.setText(rows.get(i));
            // Text is 18 sp, with 24 px side padding and 16 px top and bottom padding.
            row.setTextSize(18);
            row.setPadding(24, 16, 24, 16);
            row.setOnClickListener(v -> {
                // The listener always hears of the item change before onTap runs.
                getListener().onItemChanged(this);
                onTap.accept(position);
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        return scroll;
    }
}
