/*
 * Builds the whole configuration in one constructor: UI strings, writing systems, font size, about
 * text, the dictionary, then styles and colour overrides. The getters read that state, and
 * getStylePropertyValue joins a style sheet lookup with colour-name resolution.
 */
package org.renvaren.app.lib.dictionary.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.renvaren.app.lib.common.ProjectSettings;
import org.renvaren.app.lib.common.config.TextDirection;
import org.renvaren.app.lib.common.config.css.StyleRule;
import org.renvaren.app.lib.common.language.WritingSystem;
import org.renvaren.app.lib.common.language.WritingSystems;
import org.renvaren.app.lib.common.languages.Language;
import org.renvaren.app.lib.common.util.Localizer;
import org.renvaren.app.lib.dictionary.Dictionary;
import org.renvaren.app.lib.dictionary.Entry;
import org.renvaren.app.lib.stylesheet.OutputFormat;
import org.renvaren.app.lib.stylesheet.StyleSheetBuilder;

// The app's settings from app.properties and its dictionary from entries.txt (one "headword TAB part of speech TAB gloss" a line).
public class DictionaryConfig extends ProjectSettings {
    private final WritingSystems writingSystems = new WritingSystems();
    private final Dictionary dictionary;
    private final String aboutText;
    private int fontSize;

    public DictionaryConfig(Properties p, Reader entries) throws IOException {
        super(p);
        // The whole property set doubles as the UI string table, keyed ui.<language>.<key>.
        Localizer.INSTANCE.setStrings(p);
        // ws.<id> = language name|flags|font family
        for (String id : p.getProperty("writing-systems").split(",")) {
            // Fewer than three fields makes ws[2] below throw.
            String[] ws = p.getProperty("ws." + id).split("\\|");
            writingSystems.add(new WritingSystem(id, new Language(ws[0], TextDirection.LEFT_TO_RIGHT), ws[2], ws[1]));
        }
        // font-size must be present and an integer, or parsing throws.
        fontSize = Integer.parseInt(p.getProperty("font-size"));
        aboutText = p.getProperty("about");
        List<Entry> list = new ArrayList<>();
        BufferedReader in = new BufferedReader(entries);
        // Every line, blank ones too, needs three tab-separated fields; split drops trailing empty
        // fields, so a line of headword, TAB, part of speech, TAB with no gloss gives two and
        // throws.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] fields = line.split("\t");
            list.add(new Entry(fields[0], fields[1], fields[2]));
        }
        // Passes this before construction ends; Dictionary only stores it.
        dictionary = new Dictionary(this, getTitle(), list);
        StyleSheetBuilder.applyStyles(getStyles(), OutputFormat.LIFT);
        StyleSheetBuilder.applyEntryStyles(getStyles(), writingSystems, OutputFormat.LIFT);
        // color.<name> properties come after both builder calls, so they are this constructor's
        // last colour writes; substring(6) drops "color.", so color.TextColor1 sets TextColor1.
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("color.")) {
                getStyles().setColor(key.substring(6), p.getProperty(key));
            }
        }
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    public WritingSystems getWritingSystems() {
        return writingSystems;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getAboutText() {
        return aboutText;
    }

    public String getBackgroundColor() {
        return getStyles().getColor("BackgroundColor");
    }

    public String getStylePropertyValue(String selector, String property) {
        StyleRule rule = getStyleSheet().findBySelector(selector);
        // Null when no rule has the selector or the rule lacks the property; otherwise colour
        // names in the value become their values, so "TextColor1" yields its colour.
        String value = (rule != null) ? rule.getProperty(property) : null;
        return (value != null) ? getStyles().resolveColors(value) : null;
    }
}
