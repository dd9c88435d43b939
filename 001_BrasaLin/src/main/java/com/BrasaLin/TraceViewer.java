/*
 * A window, shown once it is built, whose grid reads the given trace table cell by cell through an
 * anonymous table model. Nothing is copied, so large tables open quickly and cells are fetched
 * only as they scroll into view.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import javax.swing.JFrame;
import javax.swing.table.AbstractTableModel;

/** A window, shown when made, with the trace table: one row per trace, its columns as text. */
public class TraceViewer extends JFrame
{
	protected final PlotModel m_view = new PlotModel();

	public TraceViewer(ITraceTable table)
	{
		super("Traces");
		m_view.getTable().setModel(new AbstractTableModel()
		{
			@Override
			public int getRowCount()
			{
				// JTable counts rows as ints, so tables with more than Integer.MAX_VALUE rows show
				// only that many.
				return (int)Math.min(table.rowCount(), Integer.MAX_VALUE);
			}

			@Override
			public int getColumnCount()
			{
				return table.column_count();
			}

			@Override
			public String getColumnName(int column)
			{
				return table.column_name(column);
			}

			@Override
			public Object getValueAt(int row, int column)
			{
				return table.getString(row, column);
			}
		});
		getContentPane().add(m_view);
		setSize(800, 600);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
