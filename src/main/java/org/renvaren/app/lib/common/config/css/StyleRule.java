/*
 * Holds one rule's selector and CSS text, fixed at creation, plus a description, category and
 * built-in flag that can change later; StyleSheet creates rules through the package-private
 * constructor.
 */
package org.renvaren.app.lib.common.config.css;

// One rule of a style sheet; an empty selector makes it a section heading.
public class StyleRule {
    private final String selector;
    private final String css;
    private String description;
    private String category;
    private boolean builtIn;

    StyleRule(String selector, String description, String css, String category) {
        this.selector = selector;
        this.description = description;
        this.css = css;
        this.category = category;
    }

    public String getSelector() {
        return selector;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCss() {
        return css;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    /**
     * Needs a non-null selector; addSection passes an empty one.
     */
    public boolean isSection() {
        return selector.isEmpty();
    }

    /**
     * Scans declarations in order and returns the first whose trimmed name equals name, with its
     * value trimmed: for "color: TextColor1; margin:0" and name "color" it returns "TextColor1".
     * Null when no declaration matches.
     */
    public String getProperty(String name) {
        // A stray " }" has no colon, so it is passed over.
        for (String declaration : css.split(";")) {
            // A limit of 2 keeps any further colons inside the value.
            String[] pair = declaration.split(":", 2);
            if (pair.length == 2 && pair[0].trim().equals(name))
                return pair[1].trim();
        }
        return null;
    }
}
