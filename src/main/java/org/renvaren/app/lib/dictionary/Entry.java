package org.renvaren.app.lib.dictionary;

// One dictionary entry: a headword, its part of speech and an English gloss.
public class Entry {
    private final String headword;
    private final String partOfSpeech;
    private final String gloss;

    /**
     * Made from one tab-separated line of entries.txt; DictionaryConfig does not trim the fields.
     */
    public Entry(String headword, String partOfSpeech, String gloss) {
        this.headword = headword;
        this.partOfSpeech = partOfSpeech;
        this.gloss = gloss;
    }

    public String getHeadword() {
        return headword;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public String getGloss() {
        return gloss;
    }
}
