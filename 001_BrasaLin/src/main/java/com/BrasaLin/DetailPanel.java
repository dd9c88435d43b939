package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

/** The rows of a database table. */
public class DetailPanel extends PlotModel
{
	public DetailPanel(DataSource dataSource, String tableName, ImportMode mode)
	{
		try
		{
			getTable().setModel(new SurveyTableModel(dataSource.query(tableName, "SELECT * FROM " + DataSource.quote(tableName), Pecos.MaxQueryRowCount)));
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
