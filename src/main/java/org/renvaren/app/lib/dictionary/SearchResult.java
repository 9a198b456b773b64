package org.renvaren.app.lib.dictionary;

// An entry that matched a search, by its index in the dictionary.
public class SearchResult {
    private final int index;

    /**
     * The index points into the dictionary's entry list.
     */
    public SearchResult(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
