package org.renvaren.app.lib.dictionary;

// What was searched for and how many entries matched.
public class SearchSummary {
    private final String query;
    private final int count;

    public SearchSummary(String query, int count) {
        this.query = query;
        this.count = count;
    }

    /**
     * e.g. count 2 and query "HOUSE" give 2 results for "HOUSE". The query is shown as typed.
     */
    public String getText() {
        return count + " results for \"" + query + "\"";
    }
}
