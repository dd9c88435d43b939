package com.BrasaLin;

import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.util.ArrayList;

/** A grid of selection rows [enabled][option][value][min][max]. */
public class PanelOwner extends GridLayoutWidget
{
	protected final ArrayList<SelectionOptions> m_rows = new ArrayList<SelectionOptions>();

	public PanelOwner(int margin, String title)
	{
		super(margin, title);
	}

	/** Adds a row whose value chooser offers names. */
	public SelectionOptions addRow(ArrayList<String> names)
	{
		SelectionOptions row = new SelectionOptions(this);
		row.valueEditor.setItems(names);
		int index = m_rows.size();
		addComponent(row.enabledCheckBox, index, 0, 0.0, 0.0);
		addComponent(row.optionsComboBox, index, 1, 0.0, 2.0);
		addComponent(row.valueEditor, index, 2, 0.0, 4.0);
		addComponent(row.minField, index, 3, 0.0, 2.0);
		addComponent(row.maxField, index, 4, 0.0, 2.0);
		m_rows.add(row);
		return row;
	}

	public ArrayList<SelectionOptions> getRows()
	{
		return m_rows;
	}
}
