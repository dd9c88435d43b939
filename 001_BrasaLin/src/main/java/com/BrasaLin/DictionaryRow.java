/*
 * Edits one Segy_Dictionary.Entry. setEntry copies the entry's fields into the editors, and
 * applyChanges writes the editors back, so edits reach the entry only when applyChanges runs.
 * Combo indexes stand for enum ordinals in both directions, so each combo's items must follow the
 * order of DataType or Modification.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** A row of DictionaryEditorWidget: remove button, the entry's name and the editors of a GridRow. */
public class DictionaryRow
{
	final DictionaryEditorWidget owner;
	public JButton removeButton = new JButton("-");
	public JTextField nameField = new JTextField();
	public JTextField firstByteField = new JTextField();
	public JComboBox<String> headerTypeCombo = ParamRow.typeCombo(3);
	public JComboBox<String> valueTypeCombo = ParamRow.typeCombo(4);
	public JComboBox<String> modificationCombo = new JComboBox<String>();
	public JCheckBox validBox = new JCheckBox();
	public JTextField defaultValueField = new JTextField();
	public Segy_Dictionary.Entry entry;

	public DictionaryRow(DictionaryEditorWidget owner)
	{
		this.owner = owner;
		nameField.setEditable(false);
		// Filled from Modification.values() in order, so each item's index equals that constant's
		// ordinal.
		for(Segy_Dictionary.Modification modification : Segy_Dictionary.Modification.values())
			modificationCombo.addItem(modification.name());
	}

	public void setEntry(Segy_Dictionary.Entry entry)
	{
		this.entry = entry;
		nameField.setText(entry.Column);
		// Shown 1-based: a stored FirstByte of 0 displays as 1.
		firstByteField.setText(Integer.toString(1 + entry.FirstByte));
		headerTypeCombo.setSelectedIndex(entry.HeaderType.ordinal());
		valueTypeCombo.setSelectedIndex(entry.ValueType.ordinal());
		modificationCombo.setSelectedIndex(entry.Modification.ordinal());
		validBox.setSelected(entry.Valid);
		defaultValueField.setText(Double.toString(entry.DefaultValue));
	}

	/** Writes the editors' values into the entry, when the row shows one. */
	public void applyChanges()
	{
		if(entry == null)
			return;

		// The typed byte is read between the bounds 1 and 237 as passed, then made 0-based again,
		// so 21 is stored as 20.
		entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1;
		entry.HeaderType = DataType.values()[headerTypeCombo.getSelectedIndex()];
		entry.ValueType = DataType.values()[valueTypeCombo.getSelectedIndex()];
		entry.Modification = Segy_Dictionary.Modification.values()[modificationCombo.getSelectedIndex()];
		entry.Valid = validBox.isSelected();
		entry.DefaultValue = Tools_Widget.extractDouble(defaultValueField, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
	}

	/** An inactive row shows no entry and takes no input. */
	public void setActive(boolean active)
	{
		// Only the name is cleared; entry stays set, so applyChanges still writes to it. The
		// read-only name field is not in the list that gets disabled.
		if(!active)
			nameField.setText("");
		for(Component component : new Component[] {removeButton, firstByteField, headerTypeCombo, valueTypeCombo, modificationCombo, validBox, defaultValueField})
			component.setEnabled(active);
	}
}
