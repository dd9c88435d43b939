/*
 * Builds a table of statistics from the dataset's trace table and shows it in a plain message
 * dialog. statistics takes its columns from PickManager's Float-column list and scans every row
 * once per column, skipping times of 0 or less.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Shows, for each pick column of the traces, how many traces are picked and the earliest, latest and mean pick. */
public class PickToolDialog
{
	static private final String[] COLUMNS = {"Column", "Picks", "Min (ms)", "Max (ms)", "Mean (ms)"};

	public void showDialog()
	{
		JOptionPane.showMessageDialog(null, new JScrollPane(new JTable(statistics(AppContext.getInstance().getDataset().traceTable()), COLUMNS)), "Picks", JOptionPane.PLAIN_MESSAGE);
	}

	/** One row per pick column: its name, pick count, min, max and mean of its picks (times above 0). */
	static protected Object[][] statistics(ITraceTable traces)
	{
		ArrayList<String> names = PickManager.pickColumns(traces);
		Object[][] rows = new Object[names.size()][];
		for(int a = 0; a < rows.length; ++a)
		{
			int column = traces.column_indexOfColumn(names.get(a));
			long count = 0;
			// min and max start as NaN and take the first valid pick while count is 0, so a column
			// with no picks reports count 0 and NaN for min, max and mean. Example: picks 0, 120,
			// 80 give count 2, min 80, max 120, mean 100.
			double min = Double.NaN, max = Double.NaN, sum = 0.0;
			for(long row = 0; row < traces.rowCount(); ++row)
			{
				float pick = traces.getFloat(row, column);
				if(pick <= 0.0f)
					continue;
				min = count == 0 ? pick : Math.min(min, pick);
				max = count == 0 ? pick : Math.max(max, pick);
				sum += pick;
				++count;
			}
			rows[a] = new Object[] {names.get(a), count, min, max, count > 0 ? sum / count : Double.NaN};
		}
		return rows;
	}
}
