/*
 * Loads the shipped assets into a DictionaryConfig and checks the dictionary's entries, sorted
 * word index, search and display settings. load is also used by the controller test. It fills the
 * shared static props, so each call loads into the same Properties, and the key check below sees
 * every key loaded so far.
 */
package org.renvaren.app.lib.dictionary;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.Test;
import org.renvaren.app.lib.dictionary.config.DictionaryConfig;

public class DictionaryTest {
    static Properties props = new Properties();

    public static DictionaryConfig load() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("src/main/assets/app.properties"))) {
            props.load(r);
        }
        return new DictionaryConfig(props, Files.newBufferedReader(Paths.get("src/main/assets/entries.txt")));
    }

    @Test
    public void loadsShippedFiles() throws IOException {
        DictionaryConfig config = load();
        Dictionary d = config.getDictionary();
        // Entry 2 is the third in file order: tor, a verb glossed "to run".
        Entry e = d.getEntries().get(2);
        assertEquals("Meltari Dictionary/12/tor v to run", d.getName() + "/" + d.getEntries().size() + "/"
                + e.getHeadword() + " " + e.getPartOfSpeech() + " " + e.getGloss());
        assertTrue(d.hasSettings() && config.getAboutText().startsWith("A small"));
        assertTrue(config.getWritingSystems().get(0).isMainVernacular() && config.getWritingSystems().get(1).isAnalysis());
        assertEquals(20, config.getFontSize());
        assertEquals("#FFFFFF", config.getBackgroundColor());
        assertEquals("#1A5276", config.getStylePropertyValue("ui.bar.action", "background-color"));
        assertNull(config.getStylePropertyValue("ui.none", "color"));
        // Every key under ui.en. must have a ui.fr. key with the same suffix; substring(6) strips
        // the six characters of ui.en.
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("ui.en.")) {
                assertNotNull(key, props.getProperty("ui.fr." + key.substring(6)));
            }
        }
    }

    @Test
    public void indexesAndSearches() throws IOException {
        Dictionary d = load().getDictionary();
        List<String> words = d.getIndex().stream().map(IndexItem::getWord).collect(Collectors.toList());
        assertEquals(Arrays.asList("big", "drink", "fruit", "house", "red", "run", "see", "small", "to", "tree", "walk", "water"), words);
        // Index item 0, big, points to entries 4 and 8 by their position in the entry list.
        assertEquals(Arrays.asList(4, 8), d.getIndex().get(0).getEntries());
        // Search ignores case, so SMALL finds entries 1 and 5. A query with a leading space, "
        // nar", still gives 6 and 7, while a blank or empty query gives nothing.
        assertEquals(Arrays.asList(1, 5), hits(d, "SMALL"));
        assertEquals(Arrays.asList(6, 7), hits(d, " nar"));
        assertTrue(hits(d, "zzz").isEmpty());
        assertTrue(hits(d, " ").isEmpty() && hits(d, "").isEmpty());
    }

    /**
     * Reduces the results to their entry indexes, in the order search returns them.
     */
    private static List<Integer> hits(Dictionary d, String query) {
        return d.search(query).stream().map(SearchResult::getIndex).collect(Collectors.toList());
    }
}
