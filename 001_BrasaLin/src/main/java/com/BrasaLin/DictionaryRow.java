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
	public JTextField column2Editor = new JTextField();
	public JComboBox<String> column3Editor = ParamRow.typeCombo(3);
	public JComboBox<String> column4Editor = ParamRow.typeCombo(4);
	public JComboBox<String> column5Editor = new JComboBox<String>();
	public JCheckBox column6Editor = new JCheckBox();
	public JTextField column7Editor = new JTextField();
	public Segy_Dictionary.Entry entry;

	public DictionaryRow(DictionaryEditorWidget owner)
	{
		this.owner = owner;
		nameField.setEditable(false);
		for(Segy_Dictionary.Modification modification : Segy_Dictionary.Modification.values())
			column5Editor.addItem(modification.name());
	}

	public void setEntry(Segy_Dictionary.Entry entry)
	{
		this.entry = entry;
		nameField.setText(entry.Column);
		column2Editor.setText(Integer.toString(1 + entry.FirstByte));
		column3Editor.setSelectedIndex(entry.HeaderType.ordinal());
		column4Editor.setSelectedIndex(entry.ValueType.ordinal());
		column5Editor.setSelectedIndex(entry.Modification.ordinal());
		column6Editor.setSelected(entry.Valid);
		column7Editor.setText(Double.toString(entry.DefaultValue));
	}

	/** Writes the editors' values into the entry, when the row shows one. */
	public void applyChanges()
	{
		if(entry == null)
			return;

		entry.FirstByte = Tools_Widget.extractInteger(column2Editor, 1, 1, 237) - 1;
		entry.HeaderType = DataType.values()[column3Editor.getSelectedIndex()];
		entry.ValueType = DataType.values()[column4Editor.getSelectedIndex()];
		entry.Modification = Segy_Dictionary.Modification.values()[column5Editor.getSelectedIndex()];
		entry.Valid = column6Editor.isSelected();
		entry.DefaultValue = Tools_Widget.extractDouble(column7Editor, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
	}

	/** An inactive row shows no entry and takes no input. */
	public void setActive(boolean active)
	{
		if(!active)
			nameField.setText("");
		for(Component component : new Component[] {removeButton, column2Editor, column3Editor, column4Editor, column5Editor, column6Editor, column7Editor})
			component.setEnabled(active);
	}
}
