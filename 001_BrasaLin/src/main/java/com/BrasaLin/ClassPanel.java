/*
 * Builds its table once at construction. Each row covers one column of the shot, receiver or trace
 * table and gives the table label, the column name and its type.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The columns of the open project's shot, receiver and trace tables with their value types. */
public class ClassPanel extends JPanel
{
	protected final DefaultTableModel m_model = new DefaultTableModel(new String[] {"Table", "Column", "Type"}, 0);

	public ClassPanel()
	{
		super(new BorderLayout());
		AppContext app = AppContext.getInstance();
		addColumns("Shots", app.shotTable());
		addColumns("Receivers", app.receiverTable());
		// The trace table may be null, in which case no trace rows are added; the loop test checks
		// this on each pass.
		ITraceTable traces = app.getDataset().traceTable();

		for(int column = 0; traces != null && column < traces.column_count(); ++column)
			m_model.addRow(new Object[] {"Traces", traces.column_name(column), traces.column_type(column)});

		add(new JScrollPane(new JTable(m_model)), BorderLayout.CENTER);
	}

	/**
	 * Rows keep the table's column order.
	 */
	protected void addColumns(String name, Table_Abstract table)
	{
		for(int column = 0; column < table.column_count(); ++column)
			m_model.addRow(new Object[] {name, table.column_name(column), table.column_type(column)});
	}
}
