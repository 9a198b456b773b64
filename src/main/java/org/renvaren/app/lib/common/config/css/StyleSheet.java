/*
 * Keeps rules in insertion order and looks them up by selector or description, returning the first
 * match or null. Sections are rules with an empty selector, empty css and a null category.
 */
package org.renvaren.app.lib.common.config.css;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

// Style rules and section headings in the order they were added.
public class StyleSheet {
    private final List<StyleRule> rules = new ArrayList<>();

    /**
     * Returns the live list, so changes made through it reach the sheet.
     */
    public List<StyleRule> getRules() {
        return rules;
    }

    public StyleRule addRule(String selector, String description, String css, String category) {
        StyleRule rule = new StyleRule(selector, description, css, category);
        rules.add(rule);
        return rule;
    }

    public StyleRule addSection(String description) {
        return addRule("", description, "", null);
    }

    /**
     * StyleRule doesn't override equals, so only that same object is removed.
     */
    public void remove(StyleRule rule) {
        rules.remove(rule);
    }

    public boolean containsSelector(String selector) {
        return findBySelector(selector) != null;
    }

    public StyleRule findBySelector(String selector) {
        return find(r -> r.getSelector().equals(selector));
    }

    /**
     * Sections are matched too; a rule with a null description makes this throw.
     */
    public StyleRule findByDescription(String description) {
        return find(r -> r.getDescription().equals(description));
    }

    private StyleRule find(Predicate<StyleRule> test) {
        return rules.stream().filter(test).findFirst().orElse(null);
    }
}
