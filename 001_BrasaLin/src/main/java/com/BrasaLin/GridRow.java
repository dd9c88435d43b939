/*
 * Binds one dictionary entry to two widgets: setEntry fills the check box and text field from the
 * entry, and refresh writes them back, so edits reach the entry only when refresh is called.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** A titled ParamRow that also says whether the value is read from the header and the value every trace gets when not. */
public class GridRow extends ParamRow
{
	public String title;
	public JCheckBox validBox = new JCheckBox();
	public JTextField defaultValueField = new JTextField();

	public GridRow(OptionsProvider owner, String title)
	{
		super(owner);
		this.title = title;
	}

	@Override
	public void setEntry(Segy_Dictionary.Entry entry)
	{
		super.setEntry(entry);
		validBox.setSelected(entry.Valid);
		// Double.toString shows whole numbers with a fraction, e.g. 3 as 3.0.
		defaultValueField.setText(Double.toString(entry.DefaultValue));
	}

	@Override
	public void refresh()
	{
		super.refresh();
		entry.Valid = validBox.isSelected();
		entry.DefaultValue = Tools_Widget.extractDouble(defaultValueField, 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);
	}
}
