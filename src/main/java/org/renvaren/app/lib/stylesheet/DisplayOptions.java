package org.renvaren.app.lib.stylesheet;

import org.renvaren.app.lib.common.config.PropertyList;
import org.renvaren.app.lib.common.config.Translation;
import org.renvaren.app.lib.common.config.TranslationMap;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * DisplayOptions stores how a field is displayed: its label in several languages,
 * whether the label is shown, the label position and the layout settings.
 * 
 */
public class DisplayOptions
{
	private EntryType type;
	private String headword;
	private boolean showResidue = true;
	private boolean showLabel;
	private PropertyList labelOptions;
	private TranslationMap translations;
	private LayoutSettings layout;

	/**
	 * Create a DisplayOptions object with the given EntryType and headword.
	 * 
	 * @param etype
	 * @param headword
	 */
	public DisplayOptions(EntryType etype, String headword)
	{
		// The headword must be non-null because initLabels dereferences it.
		this.type = etype;
		this.headword = headword;
		translations = new TranslationMap();
		showLabel = true;
		this.labelOptions = new PropertyList();
		labelOptions.put("before-item", "");
		labelOptions.put("after-item", "");
		// isLabelAbove compares this value directly, so the key must stay set to avoid a null
		// dereference there.
		labelOptions.put("label-position", "beside");
		layout = new LayoutSettings();
		// Runs after the defaults are set because it may override showLabel and showResidue.
		initLabels();
	}

	/**
	 * Map a set of default translations for the fields that may appear in a dictionary.
	 */
	private void initLabels()
	{
		String hw = headword.replace("_", "");
		hw =  hw.replace("-", "");
		if (headword.equalsIgnoreCase("ref"))
		{
			this.translations.put("default", "See also:");
			this.translations.put("fr", "Voir aussi :");
		} else if (hw.equalsIgnoreCase("LiteralMeaning")) {
			this.translations.put("default", "Lit:");
		} else if (headword.equalsIgnoreCase("main")) {
			this.translations.put("default", "See main entry:");
		} else if (hw.equalsIgnoreCase("minorentry")) {
			this.translations.put("default", "See also:");
			this.translations.put("fr", "Voir aussi :");
		} else if (headword.equalsIgnoreCase("_component-lexeme")) {
			this.translations.put("default", "See:");
			this.translations.put("fr", "Voir :");
		} else if (headword.equalsIgnoreCase("encyclopedic")) {
			showLabel = false;
		} else if (hw.equalsIgnoreCase("ImportResidue")) {
			showResidue = false;
			showLabel = false;
		} else if (hw.equalsIgnoreCase("ScientificName")) {
			showLabel = false;
		} else if (hw.equalsIgnoreCase("SummaryDefinition")) {
			showLabel = false;
		} else if (headword.equalsIgnoreCase("NO ESPECIFICADO")) {
			showLabel = false;
		} else if (type == EntryType.VARIANT && headword.equalsIgnoreCase("(Default)")) {
			this.translations.put("default", "Variant:");
		} else {
			// As a fallback the first letter is capitalized and a colon added, so "etymology"
			// gives "Etymology:". An empty headword gets no default label.
			if (headword.length() > 0) {
				String translation = headword.substring(0, 1).toUpperCase() + headword.substring(1);
				this.translations.put("default", translation + ":");
			}
		}
	}

	/**
	 * Find the label in the given language. If the label does not exist in that language, then return
	 * the default language. If showLabel is off, return an empty string.
	 * 
	 * @param lang
	 * @return String
	 */
	public String getLabel(String lang)
	{
		String result;
		if (isShowLabel())
		{
			// An empty translation in the requested language also falls back to the default.
			result = this.translations.get(lang);
			if (StringUtils.isEmpty(result))
				result = this.translations.getDefault();
		}
		else
			result = "";
		return result;
	}

	/**
	 * Get the EntryType.
	 * 
	 * @return EntryType
	 */
	public EntryType getType()
	{
		return type;
	}

	/**
	 * Add a translation of the label.
	 * 
	 * @param lang
	 * @param translation
	 * @return translation object
	 */
	public Translation addTranslation(String lang, String translation)
	{
		return this.translations.add(lang, translation);
	}

	/**
	 * Set whether to ImportResidue should be displayed.
	 * 
	 * @param show
	 */
	public void setShowResidue(boolean show)
	{
		this.showResidue = show;
	}

	/**
	 * Returns the headword.
	 * 
	 * @return headword
	 */
	public String getHeadword()
	{
		return headword;
	}

	/**
	 * Set whether to display the label.
	 * 
	 * @param show
	 */
	public void setShowLabel(boolean show)
	{
		this.showLabel = show;
	}

	/**
	 * Returns whether the ImportResidue should be shown.
	 * 
	 * @return boolean showResidue
	 */
	public boolean isShowResidue()
	{
		return showResidue;
	}

	/**
	 * Returns whether the label should be shown.
	 * 
	 * @return boolean showLabel
	 */
	public boolean isShowLabel() {
		return showLabel;
	}

	/**
	 * Returns whether the label is located above the item. The default is FALSE, which means that the label
	 * is displayed beside the item.
	 * 
	 * @return boolean isLabelAbove
	 */
	public boolean isLabelAbove()
	{
		String position = this.getLabelOptions().get("label-position");
		// Any value other than "above", including the initial "beside", counts as beside.
		return position.equals("above");
	}

	public boolean isLabelBeside()
	{
		return !isLabelAbove();
	}

	public PropertyList getLabelOptions()
	{
		return this.labelOptions;
	}

	public LayoutSettings getLayout()
	{
		return layout;
	}
}
