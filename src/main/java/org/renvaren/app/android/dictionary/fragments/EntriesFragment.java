/*
 * Lists every dictionary entry as a row and passes the position of a tapped row to the activity,
 * which must implement this Listener.
 */
package org.renvaren.app.android.dictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.dictionary.Entry;

/** The list of entries; a tap opens one. */
public class EntriesFragment extends BaseFragment {

    public interface Listener {
        void onEntrySelected(int entry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        for (Entry entry : getDictionary().getEntries()) {
            // A row shows the headword, two spaces, then the gloss. Row positions match indexes in
            // getEntries(), so the position identifies the entry.
            rows.add(entry.getHeadword() + "  " + entry.getGloss());
        }
        return createList(rows, position -> ((Listener) getActivity()).onEntrySelected(position));
    }
}
