/*
 * Queries the named table once at construction and adds a QuerySeries plotting column 1 against
 * column 0 as layer 0, then a ColorMap as layer 1; the table needs at least two columns. A failure
 * goes to ExceptionMonitor and leaves only the layers added before it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

/** A database table's second column against its first, as points. */
public class GraphPanel2 extends Chart
{
	public GraphPanel2(DataSource dataSource, String tableName, ImportMode mode)
	{
		super(false);

		try
		{
			Table_Abstract table = dataSource.queryTable(tableName);
			QuerySeries series = new QuerySeries();
			series.setTable(table);
			series.setXColumn(table.column_name(0));
			series.setYColumn(table.column_name(1));
			series.active = true;
			getPipeline().addLayer(series, 0);
			getPipeline().addLayer(new ColorMap(), 1);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
