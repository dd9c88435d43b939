/*
 * Adapts a Table_Abstract to Swing's JTable model by forwarding the row count, column count,
 * column names and each cell's text to the wrapped table on every call. Nothing is copied or
 * cached, so the grid always shows the table's current contents. It is read-only, because
 * AbstractTableModel's default isCellEditable returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import javax.swing.table.AbstractTableModel;

/** Shows a table's cells (as text) in a JTable. */
public class SurveyTableModel extends AbstractTableModel
{
	protected final Table_Abstract m_table;

	public SurveyTableModel(Table_Abstract table)
	{
		m_table = table;
	}

	@Override
	public int getRowCount()
	{
		return m_table.row_count();
	}

	@Override
	public int getColumnCount()
	{
		return m_table.column_count();
	}

	@Override
	public String getColumnName(int column)
	{
		return m_table.column_name(column);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return m_table.getString(row, column);
	}
}
