/*
 * Declares column lookup and growth, typed cell access by long row, row appending and copying rows
 * into an in-memory table, so callers need not know how rows are stored.
 */
package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

/** A table with one row per trace, too large for memory: long row indices, rows kept on disk. */
public interface ITraceTable
{
	/**
	 * Counted in long, so row indices can pass the int range.
	 */
	long rowCount();

	int column_count();

	String column_name(int column);

	DataType column_type(int column);

	int column_indexOfColumn(String name);

	boolean column_exists(String name);

	ArrayList<String> columns();

	/** Adds a column in the rows' spare room (or returns the existing one). */
	int column_append(String name, DataType type);

	/** True when the rows have no spare room left for a column of this type. */
	boolean needToExpandTableMemory(DataType type);

	/**
	 * Values are read by column index, as found with column_indexOfColumn.
	 */
	int getInt(long row, int column);

	float getFloat(long row, int column);

	String getString(long row, int column);

	void putInt(long row, int column, int value);

	void putFloat(long row, int column, float value);

	/** Writes the changed rows held in memory back to disk. */
	void saveCurrentSection();

	/** Appends rows of zeros. */
	void addRows(long count);

	/** Copies up to count rows from first into the table, adding the columns it lacks. */
	void populateTable(Table_Abstract table, long first, int count);
}
