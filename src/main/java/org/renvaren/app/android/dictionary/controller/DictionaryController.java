/*
 * Builds the full HTML page that the viewer shows, from the dictionary config and the action the
 * screens chose last. The set...Action methods record what to show and the data it needs.
 * getContent then writes the style sheet's text rules and the body font size into the head and
 * appends one block per entry for that action. State carries over between calls, so each page
 * shows whatever was set last.
 */
package org.renvaren.app.android.dictionary.controller;

import java.util.List;

import org.renvaren.app.lib.common.config.css.StyleRule;
import org.renvaren.app.lib.common.language.WritingSystem;
import org.renvaren.app.lib.dictionary.Entry;
import org.renvaren.app.lib.dictionary.IndexItem;
import org.renvaren.app.lib.dictionary.SearchResult;
import org.renvaren.app.lib.dictionary.SearchSummary;
import org.renvaren.app.lib.dictionary.config.DictionaryConfig;

// Builds the viewer's HTML page for the chosen action.
public class DictionaryController {
    private final DictionaryConfig config;
    private DictionaryAction action = DictionaryAction.LIST_LEXICON_ITEMS;
    private int entryIndex;
    private List<SearchResult> results;
    private SearchSummary summary;
    private IndexItem item;
    private String vernacularId;
    private String analysisId;

    public DictionaryController(DictionaryConfig config) {
        this.config = config;
        for (WritingSystem ws : config.getWritingSystems()) {
            // Only the first writing system flagged as main vernacular and the first flagged as
            // analysis are kept; one writing system can supply both ids.
            if (ws.isMainVernacular() && vernacularId == null) {
                vernacularId = ws.getId();
            }
            if (ws.isAnalysis() && analysisId == null) {
                analysisId = ws.getId();
            }
        }
    }

    public void reset() {
        // Only the action goes back to the full list; the last results, index item and entry index
        // stay stored.
        action = DictionaryAction.LIST_LEXICON_ITEMS;
    }

    public void setEntryAction(DictionaryAction action, int index) {
        this.action = action;
        entryIndex = index;
    }

    public void setSearchAction(DictionaryAction action, List<SearchResult> results, SearchSummary summary) {
        this.action = action;
        this.results = results;
        this.summary = summary;
    }

    public void setIndexAction(DictionaryAction action, IndexItem item, int index) {
        this.action = action;
        this.item = item;
    }

    public String getContent() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><style>\n");
        for (StyleRule rule : config.getStyleSheet().getRules()) {
            // Only non-section rules of the text category go into the page's style block, with
            // their colour names resolved.
            if ("text".equals(rule.getCategory()) && !rule.isSection()) {
                html.append(rule.getSelector()).append(" { ").append(config.getStyles().resolveColors(rule.getCss())).append(" }\n");
            }
        }
        html.append("body { font-size:").append(config.getFontSize()).append("px; }\n</style></head><body>\n");
        List<Entry> entries = config.getDictionary().getEntries();
        switch (action) {
            case VIEWER_SINGLE_ENTRY:
                // entryIndex must be a valid position in the entries list, or get throws
                // IndexOutOfBoundsException.
                appendEntry(html, entries.get(entryIndex), "entry-block-single");
                break;
            case VIEWER_SEARCH_RESULTS:
                // setSearchAction must have been called first, so that the summary and results are
                // set.
                html.append("<div>").append(escape(summary.getText())).append("</div>\n");
                for (SearchResult result : results) {
                    appendEntry(html, entries.get(result.getIndex()), "entry-block-multiple");
                }
                break;
            case VIEWER_INDEX_ITEM:
                html.append("<span class=\"highlight\">").append(escape(item.getWord())).append("</span>\n");
                for (int i : item.getEntries()) {
                    appendEntry(html, entries.get(i), "entry-block-multiple");
                }
                break;
            // LIST_LEXICON_ITEMS, the starting action, lists every entry.
            default:
                for (Entry entry : entries) {
                    appendEntry(html, entry, "entry-block-multiple");
                }
        }
        return html.append("</body></html>\n").toString();
    }

    private void appendEntry(StringBuilder html, Entry entry, String block) {
        // Class names carry the writing system ids, for example entry-name- followed by the
        // vernacular id, so per-language style rules can match each span.
        html.append("<div class=\"").append(block).append("\"><div class=\"entry-name-line-main\">")
                .append("<span class=\"entry-name-").append(vernacularId).append("\">").append(escape(entry.getHeadword()))
                .append("</span> <span class=\"part-of-speech\">").append(escape(entry.getPartOfSpeech()))
                .append("</span></div><div class=\"gloss-block\"><span class=\"gloss-").append(analysisId).append("\">")
                .append(escape(entry.getGloss())).append("</span></div></div>\n");
    }

    private static String escape(String text) {
        // & is replaced first; if it came last, the &lt; made from < would become &amp;lt;. For
        // example, a<b&c becomes a&lt;b&amp;c.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
