/*
 * Lists the words of the reversal index and, on a tap, hands the activity the tapped index item
 * together with its position.
 */
package org.renvaren.app.android.dictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.dictionary.IndexItem;

/** The reversal index: the gloss words; a tap opens the entries that have one. */
public class IndexFragment extends BaseFragment {

    public interface Listener {
        void onIndexItemSelected(IndexItem item, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<IndexItem> index = getDictionary().getIndex();
        List<String> rows = new ArrayList<>();
        for (IndexItem item : index) {
            rows.add(item.getWord());
        }
        // The lambda keeps the same list the rows were built from, so each position maps back to
        // the item whose word was tapped.
        return createList(rows, position -> ((Listener) getActivity()).onIndexItemSelected(index.get(position), position));
    }
}
