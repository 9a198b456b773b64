package org.renvaren.app.lib.dictionary;

import java.util.ArrayList;
import java.util.List;

// A word of the reversal index and the indexes of the entries whose gloss has it.
public class IndexItem {
    private final String word;
    private final List<Integer> entries = new ArrayList<>();

    public IndexItem(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    /**
     * Entry positions in ascending order, each listed at most once, as Dictionary.getIndex fills
     * them.
     */
    public List<Integer> getEntries() {
        return entries;
    }
}
