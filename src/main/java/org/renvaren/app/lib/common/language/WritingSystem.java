/*
 * Describes a writing system by id, language, font and flag words, and answers each role question
 * by looking a word up in the flag list. The display name is the language name with the id in
 * parentheses.
 */
package org.renvaren.app.lib.common.language;

import java.util.Arrays;
import java.util.List;

import org.renvaren.app.lib.common.languages.Language;

// flags: space-separated words main, vernacular, analysis, viewer, hidden, disabled.
public class WritingSystem {
    private final String id;
    private final Language language;
    private final String fontFamily;
    private final List<String> flags;

    public WritingSystem(String id, Language language, String fontFamily, String flags) {
        this.id = id;
        this.language = language;
        this.fontFamily = fontFamily;
        // Split on single spaces: "main  hidden" leaves an empty word, which matches no flag, so
        // double spaces do no harm.
        this.flags = Arrays.asList(flags.split(" "));
    }

    public String getId() {
        return id;
    }

    public Language getLanguage() {
        return language;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getDisplayName() {
        return language.getName() + " (" + id + ")";
    }

    public boolean isMainVernacular() {
        return flags.contains("main");
    }

    public boolean isVernacular() {
        // main implies vernacular, so a system flagged only "main" still counts.
        return isMainVernacular() || flags.contains("vernacular");
    }

    public boolean isAnalysis() {
        return flags.contains("analysis");
    }

    public boolean hasViewer() {
        return flags.contains("viewer");
    }

    public boolean isHidden() {
        return flags.contains("hidden");
    }

    public boolean isEnabled() {
        // Enabled unless flagged disabled; an empty flag string leaves it enabled.
        return !flags.contains("disabled");
    }
}
