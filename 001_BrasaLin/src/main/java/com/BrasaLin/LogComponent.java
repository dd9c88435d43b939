/*
 * Before the ConflictTabs view is built, the program's shot table is written into the project
 * database under its own name.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.sql.SQLException;

/** The conflicts of the project's shot table: the sibling of GeometryItem, which shows the receiver table's. */
public class LogComponent extends ConflictTabs
{
	public LogComponent() throws SQLException
	{
		// Java allows no statement before super, so the write happens inside the argument
		// expression and runs before ConflictTabs receives the source.
		super(written(AppContext.getInstance().shotTable()), AppContext.getInstance().shotTable().name(), ImportMode.Geometry);
	}

	/** The project database, holding the table the program holds under the table's name. */
	static protected DataSource written(Table_Abstract table) throws SQLException
	{
		DataSource source = AppContext.getInstance().getDataSource();
		source.writeTable(table, table.name());
		return source;
	}
}
