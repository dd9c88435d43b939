/*
 * Keeps column names and types in parallel lists and leaves cell storage, row growth and typed
 * access to subclasses. The typed helpers all route through getDouble and putDouble. The text
 * export and the binary save and load walk rows and columns in index order, so loadBinary reads a
 * saveBinary file back column for column.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Range_Double;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/** A named table of typed columns (names match case-insensitively) with int row indices; subclasses hold the cells. */
public abstract class Table_Abstract
{
	/**
	 * Marks the start of a binary table file; loadBinary rejects files that begin with anything
	 * else.
	 */
	static private final int BINARY_MAGIC = 0x54424C31;

	protected String m_name = "";
	/**
	 * The two lists stay the same length; index i of each describes column i.
	 */
	protected final ArrayList<String> m_columnNames = new ArrayList<String>();
	protected final ArrayList<DataType> m_columnTypes = new ArrayList<DataType>();

	public abstract int row_count();

	/** Appends a row of zero (or null text) cells and returns its index. */
	public abstract int row_increment();

	public abstract void row_clear(boolean releaseMemory);

	public abstract double getDouble(int row, int column);

	public abstract void putDouble(int row, int column, double value);

	public abstract String getString(int row, int column);

	/** Stores the text parsed into the column's type. */
	public abstract void putString(int row, int column, String value);

	protected abstract void column_allocate(DataType type);

	public void setName(String name)
	{
		m_name = name;
	}

	public String name()
	{
		return m_name;
	}

	/** Adds a column, or returns the index of the column that already has this name. */
	public int column_append(String name, DataType type)
	{
		// A duplicate name returns the existing index even when its type differs from the one
		// asked for.
		int column = column_indexOfColumn(name);
		if(column >= 0)
			return column;

		m_columnNames.add(name);
		m_columnTypes.add(type);
		column_allocate(type);
		return m_columnNames.size() - 1;
	}

	public int column_indexOfColumn(String name)
	{
		// Linear scan, so each lookup costs one comparison per column.
		for(int a = 0; a < m_columnNames.size(); ++a)
			if(m_columnNames.get(a).equalsIgnoreCase(name))
				return a;

		return -1;
	}

	public boolean column_exists(String name)
	{
		return column_indexOfColumn(name) >= 0;
	}

	public int column_count()
	{
		return m_columnNames.size();
	}

	public String column_name(int column)
	{
		return m_columnNames.get(column);
	}

	public DataType column_type(int column)
	{
		return m_columnTypes.get(column);
	}

	/**
	 * Writes value into every current row through putDouble, so it is converted to the column's
	 * type.
	 */
	public void column_setToValue(int column, double value)
	{
		for(int row = 0; row < row_count(); ++row)
			putDouble(row, column, value);
	}

	/** Widens the range to the column's smallest and largest values. */
	public void column_range(String name, Range_Double range)
	{
		// The range is only widened, never reset, so several columns or tables can share one
		// range.
		int column = column_indexOfColumn(name);
		for(int row = 0; row < row_count(); ++row)
			range.expandRange(getDouble(row, column));
	}

	public int getInt(int row, int column)
	{
		return (int)getDouble(row, column);
	}

	public float getFloat(int row, int column)
	{
		return (float)getDouble(row, column);
	}

	public boolean getBool(int row, int column)
	{
		return getDouble(row, column) != 0.0;
	}

	public void putInt(int row, int column, int value)
	{
		putDouble(row, column, value);
	}

	public void putFloat(int row, int column, float value)
	{
		putDouble(row, column, value);
	}

	/** Map from the ID in the first column to its row. */
	public HashMap_Integer createMapID()
	{
		HashMap_Integer map = new HashMap_Integer();
		for(int row = 0; row < row_count(); ++row)
			map.put(getInt(row, 0), row);

		return map;
	}

	/** Writes the whole table as text: a line of column names, then one line per row, comma separated. */
	public void exportColumn(String path) throws IOException
	{
		// FileWriter uses the platform default character set and replaces any existing file.
		try(BufferedWriter writer = new BufferedWriter(new FileWriter(path)))
		{
			writer.write(String.join(",", m_columnNames));
			writer.newLine();
			for(int row = 0; row < row_count(); ++row)
			{
				for(int column = 0; column < column_count(); ++column)
				{
					if(column > 0)
						writer.write(",");
					// A null text cell is written as the word null.
					writer.write(String.valueOf(getString(row, column)));
				}
				writer.newLine();
			}
		}
	}

	/** Binary table file: magic, name, columns (name, type), row count, then the rows cell by cell. */
	public void saveBinary(String path) throws IOException
	{
		try(DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path))))
		{
			out.writeInt(BINARY_MAGIC);
			out.writeUTF(m_name);
			out.writeInt(column_count());
			for(int column = 0; column < column_count(); ++column)
			{
				out.writeUTF(column_name(column));
				out.writeUTF(column_type(column).name());
			}
			out.writeInt(row_count());
			for(int row = 0; row < row_count(); ++row)
				for(int column = 0; column < column_count(); ++column)
				{
					switch(column_type(column))
					{
						// writeShort keeps only the low 16 bits of the value.
						case Short -> out.writeShort(getInt(row, column));
						case Int -> out.writeInt(getInt(row, column));
						case Float -> out.writeFloat(getFloat(row, column));
						case Double -> out.writeDouble(getDouble(row, column));
						case Text ->
						{
							String text = getString(row, column);
							// A flag before each text cell records null, since writeUTF cannot
							// store null.
							out.writeBoolean(text != null);
							if(text != null)
								out.writeUTF(text);
						}
					}
				}
		}
	}

	/** Reads a file written by saveBinary, replacing the rows; its columns are matched by name or appended. */
	public void loadBinary(String path) throws IOException
	{
		try(DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path))))
		{
			// Fails before anything changes when the magic is wrong; a later read error can leave
			// the table partly loaded.
			if(in.readInt() != BINARY_MAGIC)
				throw new IOException("not a binary table file: " + path);

			setName(in.readUTF());
			int[] columns = new int[in.readInt()];
			DataType[] types = new DataType[columns.length];
			for(int a = 0; a < columns.length; ++a)
			{
				String name = in.readUTF();
				// An unknown type name makes valueOf throw IllegalArgumentException.
				types[a] = DataType.valueOf(in.readUTF());
				// An existing column of the same name keeps its own type, and each value read is
				// converted into it by the put below.
				columns[a] = column_append(name, types[a]);
			}
			// Rows are emptied without releasing memory, since the new row count is about to be
			// filled.
			row_clear(false);
			int rowCount = in.readInt();
			for(int a = 0; a < rowCount; ++a)
			{
				// Each new row starts zeroed, then is filled in file column order.
				int row = row_increment();
				for(int b = 0; b < columns.length; ++b)
				{
					switch(types[b])
					{
						case Short -> putInt(row, columns[b], in.readShort());
						case Int -> putInt(row, columns[b], in.readInt());
						case Float -> putFloat(row, columns[b], in.readFloat());
						case Double -> putDouble(row, columns[b], in.readDouble());
						// A null text cell is skipped, so the cell keeps whatever row_increment
						// left in it.
						case Text -> putText(row, columns[b], in.readBoolean() ? in.readUTF() : null);
					}
				}
			}
		}
	}

	private void putText(int row, int column, String text)
	{
		if(text != null)
			putString(row, column, text);
	}
}
