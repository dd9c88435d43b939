/*
 * Builds a histogram of one trace-header column in two passes over the trace table: the first
 * finds the value range, the second counts each bin.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.Range_Double;

import java.util.ArrayList;

/** Statistics of the project's trace headers: histograms of a column's values. */
public class DataModel
{
	/** The trace table's columns. */
	public ArrayList<String> getChoices()
	{
		ITraceTable table = AppContext.getInstance().getDataset().traceTable();
		return table != null ? table.columns() : new ArrayList<String>();
	}

	/** The histogram of the column's values (absolute values when folded) in 10 x page equal bins; null without traces or column. */
	public DataSeries getStats(String column, int page, boolean folded) throws Exception
	{
		ITraceTable table = AppContext.getInstance().getDataset().traceTable();
		// A null table gives index -1, and the short-circuit in the test below keeps
		// table.rowCount() from being called on it.
		int index = table != null ? table.column_indexOfColumn(column) : -1;

		if(index < 0 || table.rowCount() < 1)
			return null;

		Range_Double range = new Range_Double();

		for(long row = 0; row < table.rowCount(); ++row)
			range.expandRange(value(table, row, index, folded));

		int[] counts = new int[10 * page];
		// Example: values from 0 to 10 with page 1 give 10 bins of width 1.
		double width = (range.rangeMax() - range.rangeMin()) / counts.length;

		for(long row = 0; row < table.rowCount(); ++row)
		{
			// When all values are equal the width is 0 and every row lands in bin 0. Otherwise 3.5
			// falls in bin 3, and the maximum 10 computes bin 10, which the clamp moves to bin 9.
			int bin = width > 0 ? (int)((value(table, row, index, folded) - range.rangeMin()) / width) : 0;
			++counts[Math.min(bin, counts.length - 1)];
		}

		return new DataSeries(counts);
	}

	protected static double value(ITraceTable table, long row, int column, boolean folded)
	{
		float value = table.getFloat(row, column);
		return folded ? Math.abs(value) : value;
	}
}
