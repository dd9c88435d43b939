/*
 * A dialog, shown once it is built, with up to the first 1000 rows of the project's trace table.
 * For the Traces type it fills a memory table with every column through populateTable. For any
 * other type it copies only the table's Float columns. Without a trace table, an empty grid is
 * shown. If building fails, the error is logged and the dialog is not made visible.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Shows the first rows of the project's trace table, shown when made: every column (Traces) or the pick times,
 * its Float columns (Picks).
 */
public class TraceDialog extends JDialog
{
	static public final int MAX_ROWS = 1000;

	protected final Table_Memory m_rows = new Table_Memory();

	public TraceDialog(ComponentType type, boolean modal)
	{
		super((Frame) null, type.toString(), modal);

		try
		{
			ITraceTable traces = AppContext.getInstance().getDataset().traceTable();
			// Caps the row count at MAX_ROWS. A table of 250 rows gives 250, one of 5,000,000
			// gives 1000, and the long is narrowed only after the cap.
			int count = traces == null ? 0 : (int) Math.min(MAX_ROWS, traces.rowCount());

			if(traces != null && type == ComponentType.Traces)
				traces.populateTable(m_rows, 0, count);
			else if(traces != null)
			{
				// The rows are created first, so each Float column appended below can be filled
				// row by row up to count.
				for(int row = 0; row < count; ++row)
					m_rows.row_increment();
				for(int column = 0; column < traces.column_count(); ++column)
					if(traces.column_type(column) == DataType.Float)
					{
						int target = m_rows.column_append(traces.column_name(column), DataType.Float);
						for(int row = 0; row < count; ++row)
							m_rows.putFloat(row, target, traces.getFloat(row, column));
					}
			}

			PlotModel view = new PlotModel();
			view.getTable().setModel(new SurveyTableModel(m_rows));
			getContentPane().add(view);
			setSize(700, 500);
			setLocationRelativeTo(null);
			// Shown from inside the try, so an exception thrown earlier skips display and only
			// logs.
			setVisible(true);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
