/*
 * Checks how StyleSheetBuilder fills the sheet of a StyleContext: the fixed rows for the LIFT and
 * FLEX_XHTML formats, one group of rules per shown writing system, and refreshStyles moving a
 * filled sheet from one format to another. styled sets one color before applying the styles, so
 * the tests can see which colors applyStyles keeps and which it fills from BaseStyles. headings
 * reduces a sheet to its section rows, each given with the selector of the row after it.
 */
package org.renvaren.app.lib.stylesheet;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.renvaren.app.lib.common.config.BaseStyles;
import org.renvaren.app.lib.common.config.css.StyleRule;
import org.renvaren.app.lib.common.config.css.StyleSheet;
import org.renvaren.app.lib.common.language.WritingSystem;
import org.renvaren.app.lib.common.language.WritingSystems;
import org.renvaren.app.lib.common.languages.Language;

public class StyleSheetBuilderTest {

    private static StyleContext styled(OutputFormat format) {
        StyleContext context = new StyleContext();
        context.setColor("TextColor", "#123456");
        StyleSheetBuilder.applyStyles(context, format);
        return context;
    }

    // Each heading as "index category description next-selector".
    private static String headings(StyleSheet sheet) {
        List<StyleRule> rules = sheet.getRules();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rules.size(); i++)
            if (rules.get(i).isSection())
                out.add(i + " " + rules.get(i).getCategory() + " " + rules.get(i).getDescription() + " " + rules.get(i + 1).getSelector());
        return String.join(", ", out);
    }

    @Test
    public void applyStylesAddsTheFormatsRowsInTableOrder() {
        StyleContext lift = styled(OutputFormat.LIFT);
        List<StyleRule> rules = lift.getSheet().getRules();
        // LIFT gives 58 rows: sections at rows 10, 16 and 40 and 55 other rules, and each
        // non-section row is marked built in.
        assertEquals("10 ui Drawer ui.drawer, 16 text Paragraph Styles div.entry-block-multiple, 40 text Character Styles span.highlight", headings(lift.getSheet()));
        assertEquals(58, rules.size());
        for (StyleRule rule : rules)
            assertEquals(!rule.isSection(), rule.isBuiltIn());
        for (String[] color : BaseStyles.COLORS)
            assertEquals(color[0].equals("TextColor") ? "#123456" : color[1], lift.getColor(color[0]));

        StyleSheet xhtml = styled(OutputFormat.FLEX_XHTML).getSheet();
        assertEquals("10 ui Drawer ui.drawer", headings(xhtml));
        // FLEX_XHTML keeps only the Drawer section, has 33 rows, and gives .mainheadword its own
        // css.
        assertEquals(33, xhtml.getRules().size());
        assertEquals("display: block; font-size: 120%;", xhtml.findBySelector(".mainheadword").getCss());
    }

    private static void applyEntryStyles(StyleContext context, String english, String font) {
        WritingSystems systems = new WritingSystems();
        // Each row gives a code, a language name, a font and kinds. Only en, fr, de and pt get
        // headings in the sheet, not the hidden and disabled systems.
        String[][] rows = {{"en", english, font, "main"}, {"fr", "French", "Doulos", "vernacular"},
            {"de", "German", "Gentium", "analysis"}, {"hid", "Hidden", "Gentium", "analysis hidden"},
            {"dis", "Disabled", "Gentium", "analysis disabled"}, {"pt", "Portuguese", "Gentium", "analysis"}};
        for (String[] row : rows)
            systems.add(new WritingSystem(row[0], new Language(row[1], null), row[2], row[3]));
        StyleSheetBuilder.applyEntryStyles(context, systems, OutputFormat.LIFT);
    }

    @Test
    public void applyEntryStylesAddsRulesPerWritingSystemOnce() {
        StyleContext context = new StyleContext();
        StyleSheet sheet = context.getSheet();
        applyEntryStyles(context, "English", "Charis");
        // The main system's name rule is bold at 130% and names the color TextColor instead of a
        // value.
        assertEquals("font-family:Charis; font-size:130%; font-weight:bold; color:TextColor; }", sheet.findBySelector("span.entry-name-en").getCss());
        assertNotNull(sheet.findBySelector("span.entry-name-en a:link"));
        assertTrue(sheet.findBySelector("span.entry-name-fr").getCss().startsWith("font-family:Doulos; font-size:100%;"));
        assertEquals("font-family:Gentium; color:TextColor1;", sheet.findBySelector("span.gloss-de").getCss());
        // German gets TextColor1 and Portuguese TextColor2, although the hidden and disabled
        // systems are added between them.
        assertEquals("font-family:Gentium; font-size:90%; color:TextColor2;", sheet.findBySelector("span.note-pt").getCss());
        // The groups split the 30 rows as follows: five ui rows for en from row 0, eight text rows
        // for en from row 5, seven for fr from row 13, and five each for de and pt from rows 20
        // and 25.
        assertEquals("0 ui English (en) ui.viewer-title-en, 5 text English (en) span.entry-name-en, 13 text French (fr) span.entry-name-fr, "
            + "20 text German (de) span.gloss-de, 25 text Portuguese (pt) span.gloss-pt", headings(sheet));
        assertEquals(30, sheet.getRules().size());

        applyEntryStyles(context, "Inglés", "Other");
        // A second pass with a new English name and font adds no rows. The existing rule keeps its
        // css and Charis font, and only its description takes the new name.
        assertEquals(30, sheet.getRules().size());
        StyleRule rule = sheet.findBySelector("span.entry-name-en");
        assertEquals("Entry Name (Inglés)", rule.getDescription());
        assertTrue(rule.getCss().startsWith("font-family:Charis;"));
    }

    @Test
    public void refreshStylesDropsRowsTheNewFormatExcludes() {
        StyleContext context = styled(OutputFormat.LIFT);
        StyleSheet sheet = context.getSheet();
        // span.bold is removed first, so the refresh starts from a sheet that no longer matches
        // the LIFT table.
        sheet.remove(sheet.findBySelector("span.bold"));
        StyleSheetBuilder.refreshStyles(context, OutputFormat.FLEX_XHTML);
        StyleSheet xhtml = styled(OutputFormat.FLEX_XHTML).getSheet();
        for (StyleRule rule : sheet.getRules())
            assertNotNull(rule.getDescription(), rule.isSection() ? xhtml.findByDescription(rule.getDescription()) : xhtml.findBySelector(rule.getSelector()));
        // A row that both formats have, such as a.tel-link, stays through the refresh.
        assertNotNull(sheet.findBySelector("a.tel-link"));
        StyleSheetBuilder.refreshStyles(context, OutputFormat.LIFT);
        // After refreshing back to LIFT, the sheet holds no .senses rule.
        assertNull(sheet.findBySelector(".senses"));
    }
}
