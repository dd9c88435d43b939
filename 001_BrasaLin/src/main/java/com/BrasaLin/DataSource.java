/*
 * Wraps one SQLite JDBC connection and moves tables between it and Table_Abstract objects. Reads
 * go through query, which builds a Table_Memory whose column types come from typeOf. Writes build
 * CREATE, INSERT and UPDATE text with quote and sqlType and bind their values with setValue.
 * create and insert never commit, so each public writer commits once after all its steps;
 * writeTable's drop, create and inserts therefore share one commit.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/**
 * A JDBC connection to a project database (SQLite), with auto-commit off: every call that changes
 * the database commits. Tables move between the database and Table_Abstract by name.
 */
public class DataSource
{
	protected String urlPrefix = "jdbc:sqlite:";
	protected String name;
	protected String url;
	protected Connection connection;
	/**
	 * Tracks only this object's own calls: the file constructor sets it true and close sets it
	 * false.
	 */
	protected boolean connected;

	/**
	 * Leaves every field except urlPrefix unset, so a subclass has to provide the connection
	 * before any method here is used.
	 */
	protected DataSource()
	{
	}

	/** Opens (or creates) the database file. */
	public DataSource(String fileName) throws SQLException
	{
		name = fileName;
		url = urlPrefix + fileName;
		connection = DriverManager.getConnection(url);
		// With auto-commit off, nothing written is committed until a commit call; every public
		// writer in this class ends with one.
		connection.setAutoCommit(false);
		connected = true;
	}

	public Connection connection()
	{
		return connection;
	}

	public void close() throws SQLException
	{
		connection.close();
		connected = false;
	}

	public void execute(String sql) throws SQLException
	{
		try(Statement statement = connection.createStatement())
		{
			statement.execute(sql);
		}
		connection.commit();
	}

	/** The first maxRows rows of the query's result, as a table of the given name. */
	public Table_Abstract query(String resultName, String sql, int maxRows) throws SQLException
	{
		Table_Abstract table = new Table_Memory();
		table.setName(resultName);

		try(Statement statement = connection.createStatement())
		{
			// In JDBC, 0 here means no row limit.
			statement.setMaxRows(maxRows);
			ResultSet result = statement.executeQuery(sql);
			ResultSetMetaData meta = result.getMetaData();
			int[] columns = new int[meta.getColumnCount()];
			// JDBC column positions start at 1, hence a + 1; columns keeps the table's own index
			// for each result column.
			for(int a = 0; a < columns.length; ++a)
				columns[a] = table.column_append(meta.getColumnName(a + 1), typeOf(meta.getColumnType(a + 1)));

			while(result.next())
			{
				int row = table.row_increment();
				for(int a = 0; a < columns.length; ++a)
				{
					// Text columns take the string, and every other type is read with getDouble,
					// which JDBC turns into 0 for SQL NULL.
					if(table.column_type(columns[a]) == DataType.Text)
						table.putString(row, columns[a], result.getString(a + 1));
					else
						table.putDouble(row, columns[a], result.getDouble(a + 1));
				}
			}
		}
		return table;
	}

	/** The table's first Pecos.MaxQueryRowCount rows, as a table of its name. */
	public Table_Abstract queryTable(String tableName) throws SQLException
	{
		// The name is quoted, so names that hold spaces or quotes also work.
		return query(tableName, "SELECT * FROM " + quote(tableName), Pecos.MaxQueryRowCount);
	}

	/** Creates an empty database table with the table's name and columns. */
	public void createTable(Table_Abstract table) throws SQLException
	{
		create(table.name(), table);
		// create does not commit, so this commit is what makes the new table last.
		connection.commit();
	}

	public void createIndex(String tableName, String column) throws SQLException
	{
		// The index is named after the table and column, so table shots and column X give the
		// index "shots_X".
		execute("CREATE INDEX " + quote(tableName + "_" + column) + " ON " + quote(tableName) + " (" + quote(column) + ")");
	}

	/** Inserts the table's rows from firstRow on into the database table of its name. */
	public void loadTable(Table_Abstract table, int firstRow) throws SQLException
	{
		// Rows before firstRow are skipped; for example, firstRow 100 on a 120-row table inserts
		// rows 100 to 119.
		insert(table.name(), table, firstRow);
		connection.commit();
	}

	/** Replaces the database table tableName by the table's columns and rows. */
	public void writeTable(Table_Abstract table, String tableName) throws SQLException
	{
		try(Statement statement = connection.createStatement())
		{
			// The drop, the create and the inserts share the one commit at the end, so a failure
			// before it leaves all of them uncommitted.
			statement.execute("DROP TABLE IF EXISTS " + quote(tableName));
		}
		create(tableName, table);
		insert(tableName, table, 0);
		connection.commit();
	}

	/** Stores one column of the table in the database table of its name, matching rows by the ID in the first column. */
	public void writeColumn(Table_Abstract table, String column) throws SQLException
	{
		int index = table.column_indexOfColumn(column);
		// The table's first column has to hold an integer ID that matches the database table's
		// first column. For column V of table t with ID column ID the text is UPDATE "t" SET "V" =
		// ? WHERE "ID" = ?.
		String sql = "UPDATE " + quote(table.name()) + " SET " + quote(column) + " = ? WHERE " + quote(table.column_name(0)) + " = ?";

		try(PreparedStatement statement = connection.prepareStatement(sql))
		{
			for(int row = 0; row < table.row_count(); ++row)
			{
				setValue(statement, 1, table, row, index);
				statement.setInt(2, table.getInt(row, 0));
				statement.addBatch();
			}
			// All rows go out as one batch, with one UPDATE per row.
			statement.executeBatch();
		}
		connection.commit();
	}

	public void addColumn(String tableName, String column, DataType type) throws SQLException
	{
		execute("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(column) + " " + sqlType(type));
	}

	public void removeColumn(String tableName, String column) throws SQLException
	{
		execute("ALTER TABLE " + quote(tableName) + " DROP COLUMN " + quote(column));
	}

	public void dropTable(String tableName) throws SQLException
	{
		execute("DROP TABLE " + quote(tableName));
	}

	/** The names of the database's tables. */
	public ArrayList<String> getTables() throws SQLException
	{
		ArrayList<String> names = new ArrayList<String>();

		// Only entries of type TABLE are listed, so views are left out.
		try(ResultSet result = connection.getMetaData().getTables(null, null, "%", new String[] {"TABLE"}))
		{
			while(result.next())
				names.add(result.getString("TABLE_NAME"));
		}
		return names;
	}

	/** The names of the database table's columns. */
	public ArrayList<String> getColumns(String tableName) throws SQLException
	{
		ArrayList<String> names = new ArrayList<String>();

		try(ResultSet result = connection.getMetaData().getColumns(null, null, tableName, null))
		{
			while(result.next())
				names.add(result.getString("COLUMN_NAME"));
		}
		return names;
	}

	/** The columns both database tables have, in the first table's order. */
	public ArrayList<String> getSharedColumns(String first, String second) throws SQLException
	{
		ArrayList<String> names = getColumns(first);
		// retainAll keeps the first list's order and drops the names the second list lacks.
		names.retainAll(getColumns(second));
		return names;
	}

	protected void create(String tableName, Table_Abstract table) throws SQLException
	{
		// Column types come from sqlType: columns A (Int) and B (Text) give CREATE TABLE "t" ("A"
		// INTEGER, "B" TEXT).
		StringBuilder sql = new StringBuilder("CREATE TABLE " + quote(tableName) + " (");
		for(int a = 0; a < table.column_count(); ++a)
			sql.append(a == 0 ? "" : ", ").append(quote(table.column_name(a))).append(' ').append(sqlType(table.column_type(a)));

		try(Statement statement = connection.createStatement())
		{
			statement.execute(sql.append(')').toString());
		}
	}

	protected void insert(String tableName, Table_Abstract table, int firstRow) throws SQLException
	{
		// VALUES binds by position, so the database table must have the same columns in the same
		// order as the table.
		StringBuilder sql = new StringBuilder("INSERT INTO " + quote(tableName) + " VALUES (");
		for(int a = 0; a < table.column_count(); ++a)
			sql.append(a == 0 ? "?" : ", ?");

		try(PreparedStatement statement = connection.prepareStatement(sql.append(')').toString()))
		{
			for(int row = firstRow; row < table.row_count(); ++row)
			{
				for(int a = 0; a < table.column_count(); ++a)
					setValue(statement, a + 1, table, row, a);
				statement.addBatch();
			}
			statement.executeBatch();
		}
	}

	protected static void setValue(PreparedStatement statement, int parameter, Table_Abstract table, int row, int column) throws SQLException
	{
		// Short and Int bind as int, Text binds as string, and every other type binds as double.
		switch(table.column_type(column))
		{
			case Text: statement.setString(parameter, table.getString(row, column)); break;
			case Short:
			case Int: statement.setInt(parameter, table.getInt(row, column)); break;
			default: statement.setDouble(parameter, table.getDouble(row, column)); break;
		}
	}

	protected static String quote(String identifier)
	{
		// Wraps the name in double quotes and doubles any quote inside it: a"b becomes "a""b".
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	protected static String sqlType(DataType type)
	{
		// Any type not listed here, text included, maps to TEXT.
		switch(type)
		{
			case Short: return "SMALLINT";
			case Int: return "INTEGER";
			case Float: return "FLOAT";
			case Double: return "DOUBLE";
			default: return "TEXT";
		}
	}

	protected static DataType typeOf(int sqlType)
	{
		// Several SQL types fold into one DataType; TINYINT, INTEGER and BIGINT all become Int,
		// and any unlisted type becomes Text.
		switch(sqlType)
		{
			case Types.SMALLINT: return DataType.Short;
			case Types.TINYINT:
			case Types.INTEGER:
			case Types.BIGINT: return DataType.Int;
			case Types.FLOAT:
			case Types.REAL: return DataType.Float;
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL: return DataType.Double;
			default: return DataType.Text;
		}
	}
}
