/*
 * Edits one SEG-Y dictionary entry through four widgets. setEntry copies the entry into them and
 * refresh writes them back, so setEntry must come first or refresh meets a null entry. Each combo
 * index stands for an ordinal of DataType or Segy_Dictionary.Modification, which ties the combos
 * to the enums' declaration order.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Editors of a SEG-Y dictionary entry: first byte (1-based), type in the header, type of the value, modification. */
public class ParamRow
{
	final OptionsProvider owner;
	public JTextField firstByteField = new JTextField();
	/**
	 * Header types list the first three data types and value types the first four.
	 */
	public JComboBox<String> headerTypeCombo = typeCombo(3);
	public JComboBox<String> valueTypeCombo = typeCombo(4);
	public JComboBox<String> modificationCombo = new JComboBox<String>();
	public Segy_Dictionary.Entry entry;

	public ParamRow(OptionsProvider owner)
	{
		this.owner = owner;
		for(Segy_Dictionary.Modification modification : Segy_Dictionary.Modification.values())
			modificationCombo.addItem(modification.name());
	}

	/** A combo of the first count data types (Short, Int, Float, Double), its index being the type's ordinal. */
	static JComboBox<String> typeCombo(int count)
	{
		JComboBox<String> combo = new JComboBox<String>();
		for(int type = 0; type < count; ++type)
			combo.addItem(DataType.values()[type].Description);

		return combo;
	}

	public void setEntry(Segy_Dictionary.Entry entry)
	{
		this.entry = entry;
		// Shown 1-based: a stored FirstByte of 8 reads as 9.
		firstByteField.setText(Integer.toString(1 + entry.FirstByte));
		headerTypeCombo.setSelectedIndex(entry.HeaderType.ordinal());
		valueTypeCombo.setSelectedIndex(entry.ValueType.ordinal());
		modificationCombo.setSelectedIndex(entry.Modification.ordinal());
	}

	/** Writes the editors' values into the entry. */
	public void refresh()
	{
		// Clamped to 1..237 (1 when the text is not a number), then stored 0-based: typing 9
		// stores 8.
		entry.FirstByte = Tools_Widget.extractInteger(firstByteField, 1, 1, 237) - 1;
		entry.HeaderType = DataType.values()[headerTypeCombo.getSelectedIndex()];
		entry.ValueType = DataType.values()[valueTypeCombo.getSelectedIndex()];
		entry.Modification = Segy_Dictionary.Modification.values()[modificationCombo.getSelectedIndex()];
	}
}
