/*
 * One shared instance whose connect only reports whether the shared AppContext holds a data source
 * right now; it opens nothing itself.
 */
package com.BrasaLin;

/** The connection of the Shot menu: the open project's database. */
public class ConnectionManager
{
	static private final ConnectionManager s_instance = new ConnectionManager();

	static public ConnectionManager getInstance()
	{
		return s_instance;
	}

	/** Opens the project database (if it is not open yet); true when it is open. */
	public boolean connect()
	{
		return AppContext.getInstance().getDataSource() != null;
	}
}
