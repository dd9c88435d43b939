/*
 * Stores one fixed-width binary row per trace, with each column at a byte offset inside the row;
 * spare bytes at the row's end let columns be added later without rewriting rows. Reads and writes
 * go through one cached section buffer, loaded on demand and written back when another section is
 * needed or saveCurrentSection runs. The synchronized methods share that buffer and the open file.
 * A typical order is to create the table from a template, call appendTable as often as needed,
 * then call finishedAppending to store the row count in the header.
 */
package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.GenericObjectListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Trace table kept in a folder as two files: <name>.tth (columns, row width, row count) and <name>.ttd
 * (fixed-width rows). Rows are read and changed one section (about 16 MB of rows) at a time.
 */
public class TraceTable implements ITraceTable
{
	static private final int HEADER_MAGIC = 0x54544831;
	/**
	 * 1 << 24 is 16,777,216 bytes, which sectionRows divides by the row width.
	 */
	static private final int SECTION_BYTES = 1 << 24;

	protected final File m_headerFile;
	protected final File m_dataFile;
	protected final ArrayList<String> m_columnNames = new ArrayList<String>();
	protected final ArrayList<DataType> m_columnTypes = new ArrayList<DataType>();
	/**
	 * Byte offset of each column inside a row, parallel to the names and types.
	 */
	protected final ArrayList<Integer> m_columnOffsets = new ArrayList<Integer>();
	/**
	 * m_rowBytes is the full row including spare room; m_usedBytes is where the next added column
	 * starts.
	 */
	protected int m_rowBytes;
	protected int m_usedBytes;
	protected long m_rowCount;

	protected RandomAccessFile m_file;
	protected ByteBuffer m_section;
	/**
	 * -1 means no section is loaded; m_sectionChanged marks unsaved edits in m_section.
	 */
	protected long m_sectionFirst = -1;
	protected boolean m_sectionChanged;

	/** Creates an empty table with the template's columns; each row keeps spareWords 4-byte words for columns added later. */
	public TraceTable(String dir, String name, Table_Abstract template, int spareWords) throws IOException
	{
		m_headerFile = new File(dir, name + ".tth");
		m_dataFile = new File(dir, name + ".ttd");
		for(int column = 0; column < template.column_count(); ++column)
			addColumn(template.column_name(column), template.column_type(column));
		// Example: Short, Int and Float columns use 10 bytes; with spareWords 4 each row is 26
		// bytes.
		m_rowBytes = m_usedBytes + 4 * spareWords;
		// Truncates any existing data file, so the new table starts with zero rows.
		file().setLength(0);
		writeHeader();
	}

	/** Opens an existing table. */
	public TraceTable(String dir, String name) throws IOException
	{
		m_headerFile = new File(dir, name + ".tth");
		m_dataFile = new File(dir, name + ".ttd");
		try(DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(m_headerFile))))
		{
			if(in.readInt() != HEADER_MAGIC)
				throw new IOException("not a trace table: " + m_headerFile);

			m_rowCount = in.readLong();
			m_rowBytes = in.readInt();
			int columnCount = in.readInt();
			for(int column = 0; column < columnCount; ++column)
			{
				m_columnNames.add(in.readUTF());
				m_columnTypes.add(DataType.valueOf(in.readUTF()));
				m_columnOffsets.add(in.readInt());
				// The used width is not stored, so it is rebuilt as the end of the furthest
				// column.
				m_usedBytes = Math.max(m_usedBytes, m_columnOffsets.get(column) + size(m_columnTypes.get(column)));
			}
		}
	}

	/** Adds the rows of the table (columns matched by name, missing ones left 0) at the end. */
	public synchronized void appendTable(Table_Abstract table) throws IOException
	{
		saveCurrentSection();
		// The cached section may cover only the old last rows, so it is dropped before rows are
		// written straight to the file.
		m_sectionFirst = -1;
		int[] source = new int[column_count()];
		for(int column = 0; column < source.length; ++column)
			source[column] = table.column_indexOfColumn(m_columnNames.get(column));

		// A fresh buffer is all zeros, so missing columns and the spare room stay 0.
		ByteBuffer rows = ByteBuffer.allocate(table.row_count() * m_rowBytes);
		for(int row = 0; row < table.row_count(); ++row)
			for(int column = 0; column < source.length; ++column)
				if(source[column] >= 0)
					put(rows, row * m_rowBytes + m_columnOffsets.get(column), m_columnTypes.get(column), table.getDouble(row, source[column]));

		// The row count reaches the header only in finishedAppending, so the header holds the old
		// count until then.
		file().seek(m_rowCount * m_rowBytes);
		file().write(rows.array());
		m_rowCount += table.row_count();
	}

	/** Saves the header and closes the data file (it reopens on the next access); tells the listener, if any. */
	public synchronized void finishedAppending(GenericObjectListener.Listener listener) throws IOException
	{
		// Pending section edits are written before the header, so both files agree on disk.
		saveCurrentSection();
		writeHeader();
		m_file.close();
		m_file = null;
		if(listener != null)
			listener.handleGenericObjectListener(this, null);
	}

	@Override
	public long rowCount()
	{
		return m_rowCount;
	}

	@Override
	public int column_count()
	{
		return m_columnNames.size();
	}

	@Override
	public String column_name(int column)
	{
		return m_columnNames.get(column);
	}

	@Override
	public DataType column_type(int column)
	{
		return m_columnTypes.get(column);
	}

	@Override
	public int column_indexOfColumn(String name)
	{
		for(int a = 0; a < m_columnNames.size(); ++a)
			if(m_columnNames.get(a).equalsIgnoreCase(name))
				return a;

		return -1;
	}

	@Override
	public boolean column_exists(String name)
	{
		return column_indexOfColumn(name) >= 0;
	}

	@Override
	public ArrayList<String> columns()
	{
		// Returns a copy, so callers cannot change the table's column list.
		return new ArrayList<String>(m_columnNames);
	}

	@Override
	public synchronized int column_append(String name, DataType type)
	{
		int column = column_indexOfColumn(name);
		if(column >= 0)
			return column;
		// Rows are never widened here; when the spare room is too small the call fails with
		// IllegalStateException.
		if(needToExpandTableMemory(type))
			throw new IllegalStateException("no room left in the trace table rows for column " + name);

		addColumn(name, type);
		try
		{
			// The header is rewritten at once so the new column survives a reopen; rows written by
			// this class read 0 there, since they were written zero-filled.
			writeHeader();
		}
		catch(IOException exception)
		{
			throw new UncheckedIOException(exception);
		}
		return m_columnNames.size() - 1;
	}

	@Override
	public boolean needToExpandTableMemory(DataType type)
	{
		// Example: with rows of 26 bytes and 22 used, an Int (4) still fits but a Double (8) does
		// not.
		return m_rowBytes - m_usedBytes < size(type);
	}

	@Override
	public int getInt(long row, int column)
	{
		return (int)value(row, column);
	}

	@Override
	public float getFloat(long row, int column)
	{
		return (float)value(row, column);
	}

	@Override
	public String getString(long row, int column)
	{
		double value = value(row, column);
		return switch(m_columnTypes.get(column))
		{
			case Float -> Float.toString((float)value);
			case Double -> Double.toString(value);
			// Short and Int columns are shown as whole numbers.
			default -> Integer.toString((int)value);
		};
	}

	@Override
	public void putInt(long row, int column, int value)
	{
		// The int widens exactly to double, and put casts it back to the column's type.
		store(row, column, value);
	}

	@Override
	public void putFloat(long row, int column, float value)
	{
		store(row, column, value);
	}

	@Override
	public synchronized void saveCurrentSection()
	{
		if(!m_sectionChanged)
			return;

		try
		{
			// The whole buffer goes back to the rows it was read from.
			file().seek(m_sectionFirst * m_rowBytes);
			file().write(m_section.array());
			m_sectionChanged = false;
		}
		catch(IOException exception)
		{
			throw new UncheckedIOException(exception);
		}
	}

	@Override
	public synchronized void addRows(long count)
	{
		saveCurrentSection();
		m_sectionFirst = -1;
		try
		{
			// One zero buffer of a section's size is reused; for 10 rows of 26 bytes the loop
			// makes a single 260-byte write.
			byte[] zeros = new byte[sectionRows() * m_rowBytes];
			file().seek(m_rowCount * m_rowBytes);
			for(long left = count * m_rowBytes; left > 0; left -= zeros.length)
				file().write(zeros, 0, (int)Math.min(left, zeros.length));
			m_rowCount += count;
			// Unlike appendTable, this saves the header at once with the new count.
			writeHeader();
		}
		catch(IOException exception)
		{
			throw new UncheckedIOException(exception);
		}
	}

	@Override
	public synchronized void populateTable(Table_Abstract table, long first, int count)
	{
		int[] target = new int[column_count()];
		// Columns the target already has keep their index and type; missing ones are added.
		for(int column = 0; column < target.length; ++column)
			target[column] = table.column_append(m_columnNames.get(column), m_columnTypes.get(column));

		// Stops at the last row, so a range past the end adds fewer rows or none.
		for(long row = first; row < Math.min(m_rowCount, first + count); ++row)
		{
			int tableRow = table.row_increment();
			for(int column = 0; column < target.length; ++column)
				table.putDouble(tableRow, target[column], value(row, column));
		}
	}

	protected synchronized double value(long row, int column)
	{
		ByteBuffer section = section(row);
		// Example: with 1000 rows per section, row 2503 sits in the section starting at 2000, at
		// byte 503 * m_rowBytes plus the column offset.
		int position = (int)(row - m_sectionFirst) * m_rowBytes + m_columnOffsets.get(column);
		return switch(m_columnTypes.get(column))
		{
			case Short -> section.getShort(position);
			case Int -> section.getInt(position);
			case Float -> section.getFloat(position);
			// Double is the only other type a trace table holds.
			default -> section.getDouble(position);
		};
	}

	protected synchronized void store(long row, int column, double value)
	{
		ByteBuffer section = section(row);
		put(section, (int)(row - m_sectionFirst) * m_rowBytes + m_columnOffsets.get(column), m_columnTypes.get(column), value);
		// The edit stays in memory until this section is swapped out or saveCurrentSection runs.
		m_sectionChanged = true;
	}

	/** The section holding the row, read from disk (after saving the previous one) when it is not in memory. */
	protected ByteBuffer section(long row)
	{
		if(row < 0 || row >= m_rowCount)
			throw new IndexOutOfBoundsException("row " + row + " of " + m_rowCount);

		// Rounds down to a multiple of sectionRows, so every row belongs to exactly one section.
		long first = row - row % sectionRows();
		if(first != m_sectionFirst)
		{
			// Edits to the outgoing section are saved before its buffer is replaced.
			saveCurrentSection();
			try
			{
				// The last section holds only the remaining rows, so it can be shorter.
				byte[] bytes = new byte[(int)Math.min(sectionRows(), m_rowCount - first) * m_rowBytes];
				file().seek(first * m_rowBytes);
				file().readFully(bytes);
				m_section = ByteBuffer.wrap(bytes);
				m_sectionFirst = first;
			}
			catch(IOException exception)
			{
				throw new UncheckedIOException(exception);
			}
		}
		return m_section;
	}

	protected int sectionRows()
	{
		// Guards against a zero row width and keeps at least one row when a row exceeds 16 MB;
		// e.g. 26-byte rows give 645,277 rows.
		return Math.max(1, SECTION_BYTES / Math.max(1, m_rowBytes));
	}

	protected RandomAccessFile file() throws IOException
	{
		// Opened lazily in read-write mode, which creates the file if it is absent.
		if(m_file == null)
			m_file = new RandomAccessFile(m_dataFile, "rw");

		return m_file;
	}

	protected void addColumn(String name, DataType type)
	{
		m_columnNames.add(name);
		m_columnTypes.add(type);
		// Columns are packed back to back with no alignment padding.
		m_columnOffsets.add(m_usedBytes);
		m_usedBytes += size(type);
	}

	protected void writeHeader() throws IOException
	{
		// Replaces the header file completely with the current state.
		try(DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(m_headerFile))))
		{
			out.writeInt(HEADER_MAGIC);
			out.writeLong(m_rowCount);
			out.writeInt(m_rowBytes);
			out.writeInt(column_count());
			for(int column = 0; column < column_count(); ++column)
			{
				out.writeUTF(m_columnNames.get(column));
				out.writeUTF(m_columnTypes.get(column).name());
				out.writeInt(m_columnOffsets.get(column));
			}
		}
	}

	static protected void put(ByteBuffer buffer, int position, DataType type, double value)
	{
		switch(type)
		{
			case Short -> buffer.putShort(position, (short)value);
			case Int -> buffer.putInt(position, (int)value);
			case Float -> buffer.putFloat(position, (float)value);
			// Double takes this branch, eight bytes.
			default -> buffer.putDouble(position, value);
		}
	}

	/** Bytes a value takes in a row; a trace table holds numbers only. */
	static protected int size(DataType type)
	{
		return switch(type)
		{
			case Short -> 2;
			case Int, Float -> 4;
			case Double -> 8;
			// A Text column in a template or header therefore makes construction throw.
			case Text -> throw new IllegalArgumentException("a trace table holds no text columns");
		};
	}
}
