/*
 * Lists the user names that AddUserFragment saved: each key of the "users" preferences becomes a
 * row, and the stored values are ignored. TreeSet sorts by String's natural order, so uppercase
 * comes before lowercase, as with "Zed" before "amy". The list is built when the view is created,
 * so a later save appears only once the view is built again.
 */
package org.renvaren.app.android.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.TreeSet;

// The names of the saved users, sorted.
public class UsersListFragment extends Fragment {

    public static UsersListFragment newInstance() {
        return new UsersListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String name : new TreeSet<>(getActivity().getSharedPreferences("users", Context.MODE_PRIVATE).getAll().keySet())) {
            TextView row = new TextView(getActivity());
            row.setText(name);
            layout.addView(row);
        }
        return layout;
    }
}
