/*
 * Shows a search box that restores the last query from the screens' preferences file. Pressing the
 * button searches the dictionary and passes the results, with a summary, to the activity, which
 * must implement this Listener. Queries are trimmed; an empty query shows a message and neither
 * searches nor saves.
 */
package org.renvaren.app.android.dictionary.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

import org.renvaren.app.android.common.BaseActivity;
import org.renvaren.app.lib.dictionary.SearchResult;
import org.renvaren.app.lib.dictionary.SearchSummary;

/** A query field and a button: searches headwords and glosses and hands on the results. */
public class SearchFragment extends BaseFragment {

    public interface Listener {
        void onSearchResults(List<SearchResult> results, SearchSummary summary);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The box starts with the last saved query, or empty once that file has been cleared.
        SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        EditText query = new EditText(getActivity());
        query.setSingleLine();
        query.setText(prefs.getString("query", ""));
        Button button = new Button(getActivity());
        button.setText("Search");
        button.setOnClickListener(v -> {
            // Trimmed, so "  cat " is saved and searched as "cat", and a query of only spaces
            // counts as empty.
            String text = query.getText().toString().trim();
            if (text.isEmpty()) {
                ((BaseActivity) getActivity()).showMessage("", "Enter a word to search for.");
                return;
            }
            // The query is stored before the search runs; apply writes it in the background.
            prefs.edit().putString("query", text).apply();
            // The summary records the query text and the number of results, and the results page
            // shows its text as a heading.
            List<SearchResult> results = getDictionary().search(text);
            ((Listener) getActivity()).onSearchResults(results, new SearchSummary(text, results.size()));
        });
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(query);
        layout.addView(button);
        return layout;
    }
}
