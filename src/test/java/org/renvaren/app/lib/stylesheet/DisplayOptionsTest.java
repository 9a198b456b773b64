/*
 * Checks the label DisplayOptions gives for each language from its headword or entry type, the
 * fallback when a translation is missing, and which headwords hide their label and residue.
 */
package org.renvaren.app.lib.stylesheet;

import static org.junit.Assert.*;

import org.junit.Test;

public class DisplayOptionsTest {

    private static String label(String headword, String lang) {
        // With a null entry type, only the headword chooses the label.
        return new DisplayOptions(null, headword).getLabel(lang);
    }

    @Test
    public void defaultLabels() {
        assertEquals("See also:", label("ref", "en"));
        assertEquals("Voir aussi :", label("ref", "fr"));
        assertEquals("Lit:", label("Literal_Meaning", "en"));
        assertEquals("See main entry:", label("main", "en"));
        assertEquals("Voir aussi :", label("minor-entry", "fr"));
        assertEquals("Voir :", label("_component-lexeme", "fr"));
        // These headwords give an empty label, unlike an empty headword, which gives null.
        for (String hidden : new String[] {"encyclopedic", "ScientificName", "Summary_Definition", "NO ESPECIFICADO"})
            assertEquals(hidden, "", label(hidden, "en"));
        assertEquals("Etymology:", label("etymology", "en"));
        assertNull(label("", "en"));
        // With the VARIANT type, the headword (Default) still gives the Variant label.
        assertEquals("Variant:", new DisplayOptions(EntryType.VARIANT, "(Default)").getLabel("en"));
    }

    @Test
    public void translationsAndLabelPosition() {
        DisplayOptions options = new DisplayOptions(null, "etymology");
        options.addTranslation("de", "Etymologie:");
        options.addTranslation("es", "");
        assertEquals("Etymologie:", options.getLabel("de"));
        // An empty translation counts as missing: Spanish falls back to the English default, as
        // French does with no translation at all.
        assertEquals("Etymology:", options.getLabel("es"));
        assertEquals("Etymology:", options.getLabel("fr"));
        assertTrue(options.isLabelBeside());
        // The label starts beside. Writing label-position into the map that getLabelOptions
        // returns moves it above, so that map is the one the options read.
        options.getLabelOptions().put("label-position", "above");
        assertTrue(options.isLabelAbove());
    }

    @Test
    public void importResidueIsHiddenHoweverWritten() {
        // Case, underscore and hyphen spellings all hide residue and give an empty label, while
        // another headword such as note shows residue.
        for (String hw : new String[] {"ImportResidue", "Import_Residue", "import-residue"}) {
            DisplayOptions options = new DisplayOptions(null, hw);
            assertFalse(hw, options.isShowResidue());
            assertEquals(hw, "", options.getLabel("en"));
        }
        assertTrue(new DisplayOptions(null, "note").isShowResidue());
    }
}
