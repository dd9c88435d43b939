/*
 * Fills a five-column table model once, at construction: one row per column of the shot table,
 * then of the receiver table. A row is labelled Shots when its table is the same object
 * shotTable() returns. Min and max come from column_range, and bound turns a failing read into an
 * empty cell.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Range_Double;

import javax.swing.table.DefaultTableModel;

/** The columns of the shot and receiver tables with their type and smallest and largest value. */
public class SummaryView extends PlotModel
{
	public SummaryView()
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Table", "Column", "Type", "Min", "Max"}, 0);
		AppContext context = AppContext.getInstance();
		for(Table_Abstract table : new Table_Abstract[] {context.shotTable(), context.receiverTable()})
			for(int column = 0; column < table.column_count(); ++column)
			{
				Range_Double range = new Range_Double();
				table.column_range(table.column_name(column), range);
				model.addRow(new Object[] {table == context.shotTable() ? "Shots" : "Receivers", table.column_name(column), table.column_type(column), bound(range, true), bound(range, false)});
			}
		getTable().setModel(model);
	}

	/** The range's min or max, "" for a column without values. */
	static protected Object bound(Range_Double range, boolean min)
	{
		try
		{
			return min ? range.rangeMin() : range.rangeMax();
		}
		catch(Exception exception)
		{
			return "";
		}
	}
}
