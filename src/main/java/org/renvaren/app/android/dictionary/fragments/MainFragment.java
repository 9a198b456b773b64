package org.renvaren.app.android.dictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.renvaren.app.android.dictionary.BaseActivity;

/** The home screen: the entries list above the reversal index list, shown once access is granted. */
public class MainFragment extends BaseFragment {

    /**
     * The ids are generated once per process and shared by every instance, so the child lists find
     * their panes again when the view is rebuilt.
     */
    private static final int ENTRIES_PANE = View.generateViewId();
    private static final int INDEX_PANE = View.generateViewId();

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        addPane(layout, ENTRIES_PANE);
        addPane(layout, INDEX_PANE);
        // The lists stay in the child fragment manager while the home screen is on the back stack.
        if (getChildFragmentManager().findFragmentById(ENTRIES_PANE) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(ENTRIES_PANE, new EntriesFragment())
                    .add(INDEX_PANE, new IndexFragment())
                    .commit();
        }
        view = layout;
        applyStyles();
        return layout;
    }

    @Override
    public void applyStyles() {
        // Hidden until access is granted, and shown when applyStyles runs again. view is null
        // before onCreateView, so an earlier call throws.
        view.setVisibility(((BaseActivity) getActivity()).isDictionaryLoaded() ? View.VISIBLE : View.GONE);
    }

    private void addPane(LinearLayout layout, int id) {
        FrameLayout pane = new FrameLayout(getActivity());
        pane.setId(id);
        // Zero height with weight 1 gives the two lists equal halves of the height.
        layout.addView(pane, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }
}
