/*
 * Builds and updates the built-in rules of a style sheet from fixed string tables, keeping only
 * the table rows whose flag column matches the output format. applyStyles adds the format-wide UI
 * and text rules, while applyEntryStyles adds rules for each writing system, with the system's id
 * appended to each selector and its font family put in front of each CSS string. A per-system rule
 * that already exists is not added again; only its description is updated. removeStaleStyles
 * deletes rows that do not apply to a format, and refreshStyles runs it before applyStyles.
 */
package org.renvaren.app.lib.stylesheet;

import java.util.Iterator;

import org.renvaren.app.lib.common.config.BaseStyleBuilder;
import org.renvaren.app.lib.common.config.css.StyleRule;
import org.renvaren.app.lib.common.config.css.StyleSheet;
import org.renvaren.app.lib.common.language.WritingSystem;
import org.renvaren.app.lib.common.language.WritingSystems;
import org.renvaren.app.lib.common.util.StringUtils;

public class StyleSheetBuilder extends BaseStyleBuilder {

	/**
	 * Each row holds format flags, category, selector, description and CSS. A row with an empty
	 * selector becomes a section heading named by its description, so a heading row must come
	 * before the rules it groups. "LX" rows apply to every format, "L-" rows to every format
	 * except FLEX_XHTML.
	 */
	private static final String[][] UI_AND_TEXT_RULES = {
		// FORMAT / CATEGORY / SELECTOR / DESCRIPTION / CSS
		{"LX", "ui", "ui.background", "Main Background Color", "background-color:BackgroundColor;" },
		{"LX", "ui", "ui.bar.action", "Action Bar", "background-color:ActionBarColor;" },
		{"LX", "ui", "ui.bar.action.title", "Action Bar Title", "font-size:18sp; font-weight:bold; color:white;" },
		{"LX", "ui", "ui.bar.status", "Status Bar", "background-color: StatusBarColor;" },
		{"LX", "ui", "ui.dialog", "Dialog Box", "background-color: DialogBackgroundColor;" },
		{"LX", "ui", "ui.dialog.button", "Dialog Box Button", "color: DialogButtonColor;" },
		{"LX", "ui", "ui.menu", "Menu", "font-family:font1;" },
		{"LX", "ui", "ui.tabs", "Tabs", "font-family:font1; color:TabTextColor; background-color:TabBackgroundColor;" },
		{"LX", "ui", "ui.search-title", "Search Title", "font-family:font1; font-size:16sp; font-weight:bold; background-color:TitleBackgroundColor;" },

		{"LX", "ui", "ui.share.button", "Share Button", "color: ShareButtonTextColor; background-color: ShareButtonColor; text-transform: uppercase;" },

		{"LX", "ui", "", "Drawer", "" },
		{"LX", "ui", "ui.drawer", "Drawer", "background-color: DrawerBackgroundColor;" },
		{"LX", "ui", "ui.drawer.item.text", "Drawer Item Text", "color: DrawerItemTextColor;" },
		{"LX", "ui", "ui.drawer.item.icon", "Drawer Item Icon", "color: DrawerItemIconColor;" },

		{"LX", "text", "body", "Body", "font-family:font1; direction:ltr; font-size:20px; font-weight:normal; color:TextColor; background-color:BackgroundColor; margin-top:15px; margin-left:4%; margin-right:4%;" },
		{"LX", "text", "body.about", "About Box", "margin-left:4%; margin-right:4%; color:TextColor; background-color:BackgroundColor;" },
		{"L-", "text", "", "Paragraph Styles", "" },
		{"LX", "text", "div.entry-block-multiple", "Entry Block Multiple", "border-bottom:thin solid #BBB; padding-bottom:15px; margin-bottom:15px;" },
		{"LX", "text", "div.entry-block-single", "Entry Block Single", "" },
		{"L-", "text", "div.entry-name-line-main", "Entry Name Line", "padding-bottom:3px;" },
		{"L-", "text", "div.entry-name-line-alt", "Entry Name Line", "padding-bottom:3px; padding-left:10px;" },
		{"L-", "text", "div.sense-block-multiple", "Sense Block Multiple", "padding-top:5px;" },
		{"L-", "text", "div.gloss-block", "Gloss Block", "padding-top:10px; padding-left:5px;" },
		{"L-", "text", "div.gloss-block-indent", "Gloss Block Indent", "padding-left:10px;" },
		{"L-", "text", "div.gloss-block-indent-more", "Gloss Block Indent More", "padding-left:23px;" },
		{"L-", "text", "div.fields-block", "Fields Block", "padding-left:15px; }" },
		{"L-", "text", "div.fields-block-indent", "Fields Block Indent", "padding-left:28px;" },
		{"L-", "text", "div.example-block", "Example Block", "padding-top:10px;" },
		{"L-", "text", "div.example-translation-block", "Example Trans Block", "padding-left:5px;" },
		{"L-", "text", "div.image-block", "Image Block", "padding-top:10px; padding-left:10px;" },
		{"L-", "text", "div.relation-block", "Relation Block", "padding-top:10px;" },
		{"L-", "text", "div.relation-line", "Relation Line", "padding-left:1em; text-indent:-1em;" },
		{"L-", "text", "div.note-block", "Note Block", "padding-top:10px;" },
		{"L-", "text", "div.note-line", "Note Line", "padding-left:1em; text-indent:-1em;" },
		{"L-", "text", "div.field-block", "Custom Field Block", "padding-top:10px;" },
		{"L-", "text", "div.field-line", "Custom Field Line", "padding-left:1em; text-indent:-1em;" },
		{"L-", "text", "div.subentry-block", "Subentry Block", "padding-top:20px;" },
		{"L-", "text", "div.pronunciation-block", "Pronunciation Block", "padding-top:4px; padding-bottom:8px;" },
		{"L-", "text", "div.top-padding", "Top Padding", "padding-top:10px;" },
		{"L-", "text", "div.bottom-padding", "Bottom Padding", "padding-bottom:6px;" },

		{"L-", "text", "", "Character Styles", "" },
		{"L-", "text", "span.highlight", "Highlighting", "background-color:#9EF6F9;" },
		{"L-", "text", "span.part-of-speech", "Part of Speech", "font-style:italic; color:TextColor5;" },
		{"L-", "text", "span.sense-number", "Sense Number", "font-weight:bold;" },
		{"L-", "text", "span.bullet", "Bullet", "font-weight:bold;" },
		{"L-", "text", "span.label", "Label", "font-style:italic;" },
		{"L-", "text", "span.prononciation", "Pronunciation", "color:TextColor1;" },
		{"L-", "text", "span.entry-homonym-index", "Homonymn Index", "font-size:70%; font-weight:bold;" },
		{"L-", "text", "span.scientific-name", "Scientific Name", "font-style:italic; text-decoration:underline;" },
		{"L-", "text", "span.underline", "Underline", "text-decoration:underline;" },
		{"L-", "text", "span.bold", "Bold", "font-weight:bold;" },
		{"L-", "text", "span.italic", "Italic", "font-style:italic;" },
		{"L-", "text", "span.bold-underline", "Bold Underline", "font-weight:bold; text-decoration:underline;" },
		{"L-", "text", "span.italic-underline", "Italic Underline", "font-style:italic; text-decoration:underline;" },
		{"LX", "text", "img.audio", "Audio Icon", "height:1.4em; width:1.4em; vertical-align:middle; padding-left:3px;" },

		{"LX", "text", "a.web-link", "Web Link", "text-decoration:underline;" },
		{"LX", "text", "a.email-link", "Email Link", "text-decoration:underline;" },
		{"LX", "text", "a.tel-link", "Telephone Number Link", "text-decoration:underline;" }
	};

	/**
	 * Each selector ends in a hyphen because the writing system id is appended to it, for example
	 * "ui.viewer-title-" becomes "ui.viewer-title-" plus the id. The CSS gets the system's font
	 * family in front of it.
	 */
	private static final String[][]		VIEWER_TITLE_RULES = {
		// FORMAT / CATEGORY / SELECTOR / DESCRIPTION / CSS
		{ "LX", "ui", "ui.viewer-title-", "Viewer Title", "font-size:16sp; font-weight:bold; background-color:TitleBackgroundColor;" },
		{ "LX", "ui", "ui.alphabet-button-", "Alphabet Button", "font-size:15sp; font-weight:bold;" },
		{ "LX", "ui", "ui.list-item-title-", "List Item Title", "font-size:15sp; font-weight:bold;" },
		{ "LX", "ui", "ui.list-item-subtitle-", "List Item Subtitle", "font-size:13sp;" } };

	/**
	 * Used only for the main vernacular system. Row 0's selector plus the writing system id is the
	 * probe for whether that system's styles already exist. Its entry name size is 130%, where
	 * VERNACULAR_RULES uses 100%.
	 */
	private static final String[][]		MAIN_VERNACULAR_RULES = {
		// FORMAT / CATEGORY / SELECTOR / DESCRIPTION / CSS
		{"L-", "text", "span.entry-name-", "Entry Name", "font-size:130%; font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.entry-name- a:link", "Entry Name Link", "font-size:100%; font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.subentry-name-", "Sub Entry Name", "font-size:110%; font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.example-text-", "Example Text", "font-size:95%; font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.relation-text-", "Relation Text", "font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.variant-", "Variant", "font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.field-", "Custom Field", "font-weight:bold; font-size:95%; color:TextColor;" } };

	/**
	 * Row 0's selector is the probe for other vernacular writing systems, matching the use of
	 * MAIN_VERNACULAR_RULES row 0.
	 */
	private static final String[][]		VERNACULAR_RULES = {
		// FORMAT / CATEGORY / SELECTOR / DESCRIPTION / CSS
		{"L-", "text", "span.entry-name-", "Entry Name", "font-size:100%; font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.entry-name- a:link", "Entry Name Link", "font-size:100%; font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.subentry-name-", "Sub Entry Name", "font-size:100%; font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.example-text-", "Example Text", "font-size:95%; font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.relation-text-", "Relation Text", "font-weight:bold; color:TextColor; }" },
		{"L-", "text", "span.variant-", "Variant", "font-weight:bold; color:TextColor; }" } };

	/**
	 * Used for analysis writing systems, with row 0's selector as their probe. Each "TextColor" in
	 * the CSS becomes a numbered name, so every analysis system gets its own colour.
	 */
	private static final String[][]		ANALYSIS_RULES = {
		// FORMAT / CATEGORY / SELECTOR / DESCRIPTION / CSS
		{"L-", "text", "span.gloss-", "Gloss", "color:TextColor;" },
		{"L-", "text", "span.example-translation-", "Example Translation", "font-size:95%; color:TextColor;" },
		{"L-", "text", "span.note-", "Note", "font-size:90%; color:TextColor;" },
		{"L-", "text", "span.field-", "Custom Field", "font-size:95%; color:TextColor;" } };

	/**
	 * All rows are flagged "-X", so they are added only for FLEX_XHTML. Their selectors are used
	 * as written, with no writing system id appended.
	 */
	private static final String[][]		XHTML_RULES = {
		// FORMAT / CATEGORY / SELECTOR / DESCRIPTION / CSS
		{ "-X", "text", ".mainheadword", "Main Headword", "display: block; font-size: 120%;" },
		{ "-X", "text", ".minorentrycomplex> .headword> span", "Minor Headword", "display: block; font-size: 120%;" },
		{ "-X", "text", ".minorentryvariant> .headword> span", "Minor Headword", "display: block; font-size: 120%;" },
		{ "-X", "text", ".examplescontent", "Examples Content", "display: block; padding-top: 0.5em;" },
		{ "-X", "text", ".lexsensereference", "Lexical Reference", "display: block; padding-top: 0.5em;" },
		{ "-X", "text", ".pronunciations", "Pronunciations", "display: block; padding-top: 0.5em;" },
		{ "-X", "text", ".senses", "Senses", "display: block;" },
		{ "-X", "text", ".sensecontent", "Sense Content", "display: block; padding-top: 0.5em;" },

		{ "-X", "text", ".entry> .senses > .sensecontent + .sensecontent", "Between Sense Contents", "text-indent:-2em;  margin-left:4em; display: block; padding-top: 0.5em;" },

		{ "-X", "text", ".entry> .senses > .sensecontent > .sense> .lexsensereferences> span+ span:before", "Before Next Lexical Reference", "content: ''" },

		{ "-X", "text", ".entry> .senses > .sensecontent > .sense> .lexsensereferences:after", "After Lexical References", "content: ''" } };

	// ------------------------------------------------------------------------
	// public static methods
	// ------------------------------------------------------------------------

	public static void applyStyles(StyleContext theContext, OutputFormat format) {
		// Adds the format's table rows in table order, so each section heading lands before the
		// rules that follow it, then the format's XHTML rows, then adds the base styles.
		StyleSheet sheet;
		// All rules and sections go into the context's one sheet.
		sheet = theContext.getSheet();
		for (int i = 0; i < UI_AND_TEXT_RULES.length; i++)
			if (appliesTo(format, UI_AND_TEXT_RULES[i][0]))
				applyUiRule(sheet, i);
		for (int i = 0; i < XHTML_RULES.length; i++)
			if (appliesTo(format, XHTML_RULES[i][0]))
				sheet.addRule(XHTML_RULES[i][2], XHTML_RULES[i][3], XHTML_RULES[i][4], XHTML_RULES[i][1]).setBuiltIn(true);
		// Runs after the table rules, so any base styles are added after them.
		applyBaseStyles(theContext);
	}

	/**
	 * Walks the writing systems in iterator order. Each enabled, non-hidden system may get viewer
	 * rules, then a text section, then vernacular or analysis rules. Disabled and hidden systems
	 * get nothing, and rules already in the sheet for them are left alone.
	 */
	public static void applyEntryStyles(StyleContext theContext, WritingSystems writingSystems, OutputFormat format) {
		WritingSystem writingSystem;
		StyleSheet sheet;

		sheet = theContext.getSheet();
		StyleRule styleRule;
		boolean		baseFound;
		int iColorVariant = 1;		// Color variants are numbered from 1.
		String selector;

		Iterator<WritingSystem> it = writingSystems.iterator();
		while (it.hasNext()) {
			writingSystem = it.next();

			// The main vernacular check comes first because a main vernacular system is also
			// checked as vernacular below, and it must use the main table's probe.
			if (writingSystem.isMainVernacular())
			{
				selector = MAIN_VERNACULAR_RULES[0][2];
			}
			else if (writingSystem.isVernacular())
			{
				selector = VERNACULAR_RULES[0][2];
			}
			else
				selector = ANALYSIS_RULES[0][2];
			// The check runs before the enabled test. If the probe rule exists, the system was
			// styled on an earlier run, so its section headings are not added again. Each rule is
			// still looked up one by one.
			baseFound = sheet.containsSelector(selector + writingSystem.getId());

			// A hidden system is skipped before iColorVariant advances, so it uses up no colour
			// number.
			if (writingSystem.isEnabled()) {
				if (writingSystem.isHidden())
					continue;
				// Viewer rules go to the main vernacular system and to any system that has its own
				// viewer.
				if (writingSystem.isMainVernacular() || writingSystem.hasViewer()) {

					if (!baseFound)
						sheet.addSection(writingSystem.getDisplayName()).setCategory("ui");
					for (int i = 0; i < VIEWER_TITLE_RULES.length; i++) {
						if (appliesTo(format, VIEWER_TITLE_RULES[i][0])) {
							String category = VIEWER_TITLE_RULES[i][1];
							String selector2 = VIEWER_TITLE_RULES[i][2] + writingSystem.getId();
							String description = VIEWER_TITLE_RULES[i][3] + " (" + writingSystem.getLanguage().getName() + ")";
							String css = "font-family:" + writingSystem.getFontFamily() + "; " + VIEWER_TITLE_RULES[i][4];
							// If the rule exists, only its description is refreshed, to pick up a
							// changed language name. Its CSS is kept as it is.
							styleRule = sheet.findBySelector(selector2);
							if (styleRule == null) {
								sheet.addRule(selector2, description, css, category).setBuiltIn(true);
							} else {
								styleRule.setDescription(description);
							}
						}
					}

				}

				// The text section heading is written even when the system gets no text rules.
				if (!baseFound)
					sheet.addSection(writingSystem.getDisplayName()).setCategory("text");

				// The vernacular and analysis checks are separate, so a system reporting both gets
				// both sets of rules.
				if (writingSystem.isVernacular())
				{
					applyRuleTable(writingSystem, sheet, writingSystem.isMainVernacular() ? MAIN_VERNACULAR_RULES : VERNACULAR_RULES, format);
				}

				if (writingSystem.isAnalysis())
				{
					// The post-increment gives the first analysis system styled here variant 1 and
					// the next one variant 2. Numbers follow iterator order.
					applyTextColorVariant(writingSystem, sheet, iColorVariant++, format);
				}
			}
		}
	}

	/**
	 * ruleId is an index into UI_AND_TEXT_RULES. With an empty selector, the row's description
	 * becomes a section title in the row's category. Otherwise it becomes a built-in rule.
	 */
	private static void applyUiRule(StyleSheet sheet, int ruleId) {
		if (StringUtils.isEmpty(UI_AND_TEXT_RULES[ruleId][2])) { // no selector, added as a section heading
			sheet.addSection(UI_AND_TEXT_RULES[ruleId][3]).setCategory(UI_AND_TEXT_RULES[ruleId][1]);
		} else {
			sheet.addRule(UI_AND_TEXT_RULES[ruleId][2],
							UI_AND_TEXT_RULES[ruleId][3],
							UI_AND_TEXT_RULES[ruleId][4],
							UI_AND_TEXT_RULES[ruleId][1]).setBuiltIn(true);
		}
	}

	/**
	 * Removes each table row that does not apply to the format, for example the "LX" rows stay for
	 * any format but the "L-" rows are removed for FLEX_XHTML. Section headings have no selector,
	 * so they are found by description. XHTML rows are always looked up by selector. A row with no
	 * matching rule in the sheet is skipped.
	 */
	public static void removeStaleStyles(StyleSheet sheet, OutputFormat format) {
		for (int i = 0; i < UI_AND_TEXT_RULES.length; i++)
			if (!appliesTo(format, UI_AND_TEXT_RULES[i][0])) {
				StyleRule styleRule;
				String selector = UI_AND_TEXT_RULES[i][2];
				if (StringUtils.isNotEmpty(selector))
					styleRule = sheet.findBySelector(selector);
				else
					styleRule = sheet.findByDescription(UI_AND_TEXT_RULES[i][3]);
				if (styleRule != null)
					sheet.remove(styleRule);
			}
		for (int i = 0; i < XHTML_RULES.length; i++)
			if (!appliesTo(format, XHTML_RULES[i][0])) {
				StyleRule styleRule = sheet.findBySelector(XHTML_RULES[i][2]);
				if (styleRule != null)
					sheet.remove(styleRule);
			}
	}

	/**
	 * FLEX_XHTML is tested for "X", and every other format for "L". So "LX" matches both, "L-"
	 * matches all but FLEX_XHTML, and "-X" matches only FLEX_XHTML. The test is a substring
	 * search, so the letter's position in the flags does not matter.
	 */
	private static boolean appliesTo(OutputFormat format, String flags) {
		String formatCode;
		switch(format) {
		case FLEX_XHTML:
			formatCode = "X";
			break;
		default:
			formatCode = "L";
			break;
		}

		return (flags.contains(formatCode));
	}

	/**
	 * iVariant numbers the colour, for example with iVariant 2 the CSS "font-size:95%;
	 * color:TextColor;" becomes "font-family:" plus the system's font, then "; font-size:95%;
	 * color:TextColor2;".
	 */
	private static void applyTextColorVariant(WritingSystem writingSystem, StyleSheet sheet, int iVariant, OutputFormat format) {
		for (int i = 0; i < ANALYSIS_RULES.length; i++)
			if (appliesTo(format, ANALYSIS_RULES[i][0])) {
				String category = ANALYSIS_RULES[i][1];
				String selector = ANALYSIS_RULES[i][2] + writingSystem.getId();
				String description = ANALYSIS_RULES[i][3] + " (" + writingSystem.getLanguage().getName() + ")";
				String css = "font-family:" + writingSystem.getFontFamily() + "; " + ANALYSIS_RULES[i][4];
				// The plain replace also changes "TextColor" inside any longer name, so CSS in
				// ANALYSIS_RULES must not use other names containing it.
				css = css.replace("TextColor", "TextColor" + Integer.toString(iVariant));
				StyleRule styleRule = sheet.findBySelector(selector);
				if (styleRule == null) {
					sheet.addRule(selector, description, css, category).setBuiltIn(true);
				} else {
					styleRule.setDescription(description);
				}
			}
	}

	/**
	 * Turns each row that applies into a rule for this writing system. A rule that already exists
	 * gets only its description updated, so its CSS is kept.
	 */
	private static void applyRuleTable(
					WritingSystem writingSystem, StyleSheet sheet, String[][] rules, OutputFormat format) {
		for (int i = 0; i < rules.length; i++)
			if (appliesTo(format, rules[i][0])) {
				String category = rules[i][1];
				String selectorTemplate = rules[i][2];
				String selector;

				// The id must come before the link part: with id "abc", "span.entry-name- a:link"
				// becomes "span.entry-name-abc a:link", not a selector ending in "a:linkabc".
				if (selectorTemplate.endsWith("a:link"))
					selector = selectorTemplate.replace(" a:link", writingSystem.getId() + " a:link");
				else
					selector = selectorTemplate + writingSystem.getId();
				String description = rules[i][3] + " (" + writingSystem.getLanguage().getName() + ")";
				String css = "font-family:" + writingSystem.getFontFamily() + "; " + rules[i][4];
				StyleRule styleRule = sheet.findBySelector(selector);
				if (styleRule == null) {
					sheet.addRule(selector, description, css, category).setBuiltIn(true);
				} else {
					styleRule.setDescription(description);
				}
			}
	}

	/**
	 * Removal runs first, so rows that do not apply to the new format are gone before the rows
	 * that do apply are added.
	 */
	public static void refreshStyles(StyleContext theContext, OutputFormat format) {
		removeStaleStyles(theContext.getSheet(), format);
		applyStyles(theContext, format); // refresh styles
	}
}
