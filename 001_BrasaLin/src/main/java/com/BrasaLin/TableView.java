/*
 * A grid whose table is chosen once, at construction, from the shared application string. Lookup
 * tries the shot table, then the receiver table, then a query on the project's data source. Any
 * failure or missing project yields an empty in-memory table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

/**
 * A project table in a grid. The shared string names it when the view is made: the shot or the receiver table of
 * that name, else the project database's table of that name.
 */
public class TableView extends PlotModel
{
	public TableView()
	{
		getTable().setModel(new SurveyTableModel(table(SharedApplicationData.singleton().SharedString)));
	}

	/** The table named key; an empty one when there is none. */
	static protected Table_Abstract table(String key)
	{
		AppContext context = AppContext.getInstance();
		// Names are compared ignoring case, and the shot table wins if both tables share a name.
		if(context.shotTable().name().equalsIgnoreCase(key))
			return context.shotTable();
		if(context.receiverTable().name().equalsIgnoreCase(key))
			return context.receiverTable();
		try
		{
			// Without a project name no query is made. A failing query is logged to
			// ExceptionMonitor and falls through to the empty table, so the view always gets a
			// table.
			if(!context.getProjectName().isEmpty())
				return context.getDataSource().queryTable(key);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		return new Table_Memory();
	}
}
