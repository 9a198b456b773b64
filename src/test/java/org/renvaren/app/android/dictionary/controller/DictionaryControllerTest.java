/*
 * Checks that DictionaryController renders HTML pages from the shipped config, and that each
 * set...Action call changes what getContent renders until reset brings back the full list of 12
 * entries. The controller shares the config, so a font size set on the config shows on the next
 * page without a new controller. Pages are checked by substring and by counting entry blocks.
 */
package org.renvaren.app.android.dictionary.controller;

import static org.junit.Assert.*;
import static org.renvaren.app.android.dictionary.controller.DictionaryAction.*;

import java.io.IOException;

import org.junit.Test;
import org.renvaren.app.lib.dictionary.Dictionary;
import org.renvaren.app.lib.dictionary.DictionaryTest;
import org.renvaren.app.lib.dictionary.SearchSummary;
import org.renvaren.app.lib.dictionary.config.DictionaryConfig;

public class DictionaryControllerTest {
    @Test
    public void buildsPages() throws IOException {
        DictionaryConfig config = DictionaryTest.load();
        Dictionary d = config.getDictionary();
        DictionaryController c = new DictionaryController(config);
        String page = c.getContent();
        assertTrue(page.contains("span.gloss-en { font-family:sans-serif; color:#1A5276; }"));
        assertTrue(page.contains("body { font-size:20px; }") && !page.contains("ui.bar"));
        assertEquals(12, blocks(page, "multiple"));

        // Entry 2 is the third entry, tor, as DictionaryTest also expects.
        c.setEntryAction(VIEWER_SINGLE_ENTRY, 2);
        config.setFontSize(24);
        page = c.getContent();
        assertTrue(page.contains("body { font-size:24px; }"));
        assertTrue(page.contains("<div class=\"entry-block-single\"><div class=\"entry-name-line-main\"><span class=\"entry-name-qaa\">tor</span>"
                + " <span class=\"part-of-speech\">v</span></div><div class=\"gloss-block\"><span class=\"gloss-en\">to run</span></div></div>"));

        // The summary's query text is escaped in the page: <, & and > become entities.
        c.setSearchAction(VIEWER_SEARCH_RESULTS, d.search("small"), new SearchSummary("<small & co>", 2));
        page = c.getContent();
        assertTrue(page.contains("<div>2 results for \"&lt;small &amp; co&gt;\"</div>"));
        assertTrue(blocks(page, "multiple") == 2 && page.contains(">kelami<") && page.contains(">vasel<"));

        // Index item 4 is red in the sorted index; the page highlights the word and shows only
        // that item's two entries.
        c.setIndexAction(VIEWER_INDEX_ITEM, d.getIndex().get(4), 4);
        page = c.getContent();
        assertTrue(page.contains("<span class=\"highlight\">red</span>") && page.contains(">meli<") && page.contains(">pasu<"));
        assertEquals(2, blocks(page, "multiple"));

        c.reset();
        assertEquals(12, blocks(c.getContent(), "multiple"));
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so n matches always give n+1 parts,
     * even when the page ends with a match.
     */
    private static int blocks(String page, String kind) {
        return page.split("class=\"entry-block-" + kind + "\"", -1).length - 1;
    }
}
