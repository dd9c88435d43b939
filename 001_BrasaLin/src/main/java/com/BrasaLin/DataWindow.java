/*
 * Shows the trace table in a JTable whose model reads the table on demand, one string per cell.
 * The window opens itself at the end of its constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** A window showing the project's trace table, one row per trace (at most MAX_ROWS of them). */
public class DataWindow extends JFrame
{
	static public final int MAX_ROWS = 100000;

	/**
	 * Read once, when the window is built; a null table gives zero rows and zero columns, so the
	 * name and value methods are never asked for anything.
	 */
	protected final ITraceTable m_traces = AppContext.getInstance().getDataset().traceTable();
	protected final JTable m_table = new JTable(new AbstractTableModel()
	{
		@Override
		public int getRowCount()
		{
			// The cap is applied to the long count before the cast, so the int cannot overflow.
			return m_traces == null ? 0 : (int)Math.min(m_traces.rowCount(), MAX_ROWS);
		}

		@Override
		public int getColumnCount()
		{
			return m_traces == null ? 0 : m_traces.column_count();
		}

		@Override
		public String getColumnName(int column)
		{
			return m_traces.column_name(column);
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			return m_traces.getString(row, column);
		}
	});

	public DataWindow()
	{
		super("Traces");
		long count = m_traces == null ? 0 : m_traces.rowCount();
		add(new JLabel(count + " traces"), BorderLayout.NORTH);
		add(new JScrollPane(m_table), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(800, 600);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
