/*
 * Each register call records a widget with its key and default in a list or map for its widget
 * type, and show and apply walk those collections in registration order. load must come before
 * apply if the values are to go into a given node: load keeps that node, and apply always writes
 * into the kept one, which until then is the empty tree made at construction. reset only changes
 * what the widgets show; the kept node stays untouched until apply.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Binds widgets to values of a ParameterTree under keys: load puts the node's values (defaults when
 * absent) into the widgets, apply writes the widgets' values back, reset puts the defaults in.
 */
public class FormOwner
{
	protected ParameterTree m_node = new ParameterTree();
	protected final ArrayList<TextFieldEntry> m_textFields = new ArrayList<TextFieldEntry>();
	protected final ArrayList<SectionEntry> m_sections = new ArrayList<SectionEntry>();
	/**
	 * Keyed by the widget, so registering one check box twice keeps only the later key and
	 * default.
	 */
	protected final LinkedHashMap<JCheckBox, String> m_checkBoxes = new LinkedHashMap<JCheckBox, String>();
	protected final LinkedHashMap<JCheckBox, Boolean> m_checkBoxDefaults = new LinkedHashMap<JCheckBox, Boolean>();
	protected final LinkedHashMap<String, ArrayList<JRadioButton>> m_radioGroups = new LinkedHashMap<String, ArrayList<JRadioButton>>();
	protected final LinkedHashMap<String, Integer> m_radioDefaults = new LinkedHashMap<String, Integer>();

	public void register(String key, JCheckBox checkBox, boolean defaultValue)
	{
		m_checkBoxes.put(checkBox, key);
		m_checkBoxDefaults.put(checkBox, defaultValue);
	}

	public void register(String key, JTextField field, String defaultValue)
	{
		m_textFields.add(new TextFieldEntry(this, key, field, defaultValue));
	}

	/** Starts the radio group key; defaultIndex is the button chosen by default. */
	public void register(String key, int defaultIndex)
	{
		// Calling this again for a key starts an empty group, which drops the buttons already
		// registered under that key.
		m_radioGroups.put(key, new ArrayList<JRadioButton>());
		m_radioDefaults.put(key, defaultIndex);
	}

	public void register(String key, JRadioButton button)
	{
		// The group must already have been started with register(key, defaultIndex); otherwise get
		// returns null and this throws NullPointerException.
		m_radioGroups.get(key).add(button);
	}

	public void register(String key, RuntimeFlags3 section, String defaultName, String defaultValue)
	{
		m_sections.add(new SectionEntry(this, key, section, defaultName, defaultValue));
	}

	public void load(ParameterTree node)
	{
		m_node = node;
		show(node);
	}

	/** Puts the defaults into the widgets. */
	public void reset()
	{
		// An empty tree holds no keys, so every get in show falls back to the registered default.
		show(new ParameterTree());
	}

	protected void show(ParameterTree node)
	{
		for(JCheckBox checkBox : m_checkBoxes.keySet())
			checkBox.setSelected(node.bool_get(m_checkBoxes.get(checkBox), m_checkBoxDefaults.get(checkBox)));

		for(TextFieldEntry entry : m_textFields)
			entry.textField.setText(node.string_get(entry.fieldName, entry.initialValue));

		for(String key : m_radioGroups.keySet())
			m_radioGroups.get(key).get(node.int_get(key, m_radioDefaults.get(key))).setSelected(true);

		for(SectionEntry entry : m_sections)
			entry.section.select(node.string_get(entry.primaryName, entry.primaryDefault), node.string_get(entry.secondaryName, entry.secondaryDefault));
	}

	public void apply()
	{
		for(JCheckBox checkBox : m_checkBoxes.keySet())
			m_node.bool_put(m_checkBoxes.get(checkBox), checkBox.isSelected());

		for(TextFieldEntry entry : m_textFields)
			m_node.string_put(entry.fieldName, entry.textField.getText());

		for(String key : m_radioGroups.keySet())
		{
			ArrayList<JRadioButton> buttons = m_radioGroups.get(key);

			// Writes the index of each selected button, so with several selected the last one
			// wins, and with none the key is left as it was.
			for(int a = 0; a < buttons.size(); ++a)
				if(buttons.get(a).isSelected())
					m_node.int_put(key, a);
		}

		for(SectionEntry entry : m_sections)
		{
			// A section stores two values, its selected name and its selected value, under the two
			// keys held by its SectionEntry.
			m_node.string_put(entry.primaryName, entry.section.getSelectedName());
			m_node.string_put(entry.secondaryName, entry.section.getSelectedValue());
		}
	}
}
