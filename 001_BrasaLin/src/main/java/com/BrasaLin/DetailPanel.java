/*
 * Fills its table from queryTable, so the row count is capped; a failure goes to ExceptionMonitor
 * and leaves the table's model unchanged.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** The rows of a database table. */
public class DetailPanel extends PlotModel
{
	public DetailPanel(DataSource dataSource, String tableName, ImportMode mode)
	{
		try
		{
			getTable().setModel(new SurveyTableModel(dataSource.queryTable(tableName)));
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
