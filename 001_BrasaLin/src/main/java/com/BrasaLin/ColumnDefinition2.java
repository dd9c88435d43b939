/*
 * Rows are added with addRow and placed in a three-column grid of name, type and value. apply
 * walks the rows in order, appending one column per named row, filling it and firing columnAdded.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/** Adds columns to a table: one row (ColumnEditor) per new column with its name, type and starting value. */
public class ColumnDefinition2 extends JPanel
{
	/** The types in the order of ColumnEditor's type combo. */
	static private final DataType[] TYPES = {DataType.Int, DataType.Short, DataType.Float};

	protected final Table_Abstract m_table;
	public final ArrayList<ColumnEditor> rows = new ArrayList<ColumnEditor>();

	public ColumnDefinition2(Table_Abstract table)
	{
		super(new GridLayout(0, 3, 4, 4));
		m_table = table;
	}

	public ColumnEditor addRow()
	{
		ColumnEditor row = new ColumnEditor(this);
		rows.add(row);
		add(row.nameField);
		add(row.typeCombo);
		add(row.valueEditor);
		revalidate();
		return row;
	}

	/** Appends each named column, sets it to its value (0 when none is given) and tells the project. */
	public void apply()
	{
		for(ColumnEditor row : rows)
		{
			String name = row.nameField.getText().trim();

			// Rows with a blank name are skipped and add no column.
			if(name.isEmpty())
				continue;

			String value = row.valueEditor.getValueString().trim();
			int column = m_table.column_append(name, TYPES[row.typeCombo.getSelectedIndex()]);
			// A value that is not a number makes parseDouble throw, which stops apply after the
			// earlier rows' columns were already added.
			m_table.column_setToValue(column, value.isEmpty() ? 0.0 : Double.parseDouble(value));
			AppContext.getInstance().columnEvents().columnAdded(m_table, name);
		}
	}
}
