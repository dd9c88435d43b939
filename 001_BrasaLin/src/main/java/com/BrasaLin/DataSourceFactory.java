/*
 * Two static builders that return DataSource subclasses. Each passes its flag and name straight to
 * the subclass constructor and lets that constructor's exceptions through.
 */
package com.BrasaLin;

/** Builds the connections to SQL databases. */
public class DataSourceFactory
{
	/** A scratch database by name. */
	public static DataSource create(boolean rootConnection, String databaseName) throws Exception
	{
		return new DatabaseConnection2(rootConnection, databaseName);
	}

	/** A database file. */
	public static DataSource open(boolean debug, String databaseFileName) throws Exception
	{
		return new DatabaseConnector(debug, databaseFileName);
	}
}
