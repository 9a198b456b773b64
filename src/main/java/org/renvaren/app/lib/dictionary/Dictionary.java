/*
 * Holds the entries in file order and derives a reversal index of gloss words, built once on first
 * use, and a substring search over headwords and glosses. Both refer to entries by list position,
 * so the entry list must keep its order once the index exists.
 */
package org.renvaren.app.lib.dictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.renvaren.app.lib.dictionary.config.DictionaryConfig;

// The shipped entries, their reversal index and search.
public class Dictionary {
    private final DictionaryConfig config;
    private final String name;
    private final List<Entry> entries;
    private List<IndexItem> index;

    public Dictionary(DictionaryConfig config, String name, List<Entry> entries) {
        this.config = config;
        this.name = name;
        this.entries = entries;
    }

    public String getName() {
        return name;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public DictionaryConfig getConfig() {
        return config;
    }

    public boolean hasSettings() {
        return !config.getSettings().isEmpty();
    }

    public List<IndexItem> getIndex() {
        // Built lazily and cached; later changes to the entries don't reach it.
        if (index == null) {
            TreeMap<String, IndexItem> items = new TreeMap<>();
            for (int i = 0; i < entries.size(); i++) {
                // Splits the lowercased gloss on runs of non-letters: "to run, fast" gives to, run
                // and fast, while a leading space yields an empty first word that is skipped
                // below.
                for (String word : lower(entries.get(i).getGloss()).split("\\P{L}+")) {
                    if (!word.isEmpty()) {
                        // The TreeMap keeps words sorted; each entry index is added once even if
                        // the word repeats in a gloss, and indexes stay ascending.
                        List<Integer> found = items.computeIfAbsent(word, IndexItem::new).getEntries();
                        if (!found.contains(i)) {
                            found.add(i);
                        }
                    }
                }
            }
            index = new ArrayList<>(items.values());
        }
        return index;
    }

    public List<SearchResult> search(String query) {
        List<SearchResult> results = new ArrayList<>();
        String text = lower(query.trim());
        // A blank query skips the loop and gives no results.
        for (int i = 0; i < entries.size() && !text.isEmpty(); i++) {
            Entry entry = entries.get(i);
            // Case-insensitive substring match: "HOUSE" hits a gloss "house" or "big house".
            if (lower(entry.getHeadword()).contains(text) || lower(entry.getGloss()).contains(text)) {
                results.add(new SearchResult(i));
            }
        }
        return results;
    }

    private static String lower(String s) {
        // Locale.ROOT keeps case folding the same whatever the device locale.
        return s.toLowerCase(Locale.ROOT);
    }
}
