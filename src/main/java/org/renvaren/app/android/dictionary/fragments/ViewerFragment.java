package org.renvaren.app.android.dictionary.fragments;

import org.renvaren.app.android.dictionary.controller.DictionaryAction;

/** The page of an entry, of search results or of an index item, as the results controller gives it. */
public class ViewerFragment extends PageFragment {

    /** The controller holds the action and its content; the fragment only shows that content. */
    public static ViewerFragment newInstance(DictionaryAction action) {
        return new ViewerFragment();
    }

    public void reloadContent() {
        // Shows whatever action the controller holds; this fragment never picks one.
        setContent(getApp().getController().getContent());
    }

    @Override
    public void applyStyles() {
        // Restyling rebuilds the whole page from the controller.
        reloadContent();
    }
}
