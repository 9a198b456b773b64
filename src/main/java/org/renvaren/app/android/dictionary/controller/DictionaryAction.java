package org.renvaren.app.android.dictionary.controller;

// What the viewer shows.
public enum DictionaryAction {
    /**
     * LIST_LEXICON_ITEMS is the controller's starting and reset action, and it lists every entry.
     */
    LIST_LEXICON_ITEMS, VIEWER_SEARCH_RESULTS, VIEWER_SINGLE_ENTRY, VIEWER_INDEX_ITEM
}
