/*
 * Stores each column as one primitive or String array. All the arrays share one capacity that
 * grows by doubling, while m_rowCount marks how many leading entries are real rows. Reads and
 * writes check the row against the row count, then switch on the column type to cast the array and
 * convert the value.
 */
package com.SoldeBex.Data;

import java.util.ArrayList;
import java.util.Arrays;

/** Table held in memory, one typed array per column (short[], int[], float[], double[] or String[]). */
public class Table_Memory extends Table_Abstract
{
	/**
	 * Every array has length m_capacity, and its element type matches the column's DataType.
	 */
	protected final ArrayList<Object> m_columns = new ArrayList<Object>();
	protected int m_rowCount = 0;
	protected int m_capacity = 0;

	public Table_Memory()
	{
	}

	@Override
	public int row_count()
	{
		return m_rowCount;
	}

	@Override
	public int row_increment()
	{
		if(m_rowCount == m_capacity)
		{
			// Capacity goes 0, 16, 32, 64, and every column is copied to the new length.
			m_capacity = Math.max(16, 2 * m_capacity);
			for(int column = 0; column < m_columns.size(); ++column)
				m_columns.set(column, resize(m_columns.get(column), m_capacity));
		}
		int row = m_rowCount++;
		// A reused row may hold old data after row_clear, so each cell is reset: text to null,
		// numbers to 0.
		for(int column = 0; column < m_columns.size(); ++column)
			if(column_type(column) == DataType.Text)
				((String[])m_columns.get(column))[row] = null;
			else
				putDouble(row, column, 0.0);

		return row;
	}

	@Override
	public void row_clear(boolean releaseMemory)
	{
		m_rowCount = 0;
		// Without releaseMemory the arrays keep their old contents and length for reuse.
		if(releaseMemory)
		{
			m_capacity = 0;
			for(int column = 0; column < m_columns.size(); ++column)
				m_columns.set(column, resize(m_columns.get(column), 0));
		}
	}

	@Override
	protected void column_allocate(DataType type)
	{
		// A column added after rows exist starts with zeros or nulls in those rows, as new Java
		// arrays do.
		m_columns.add(switch(type)
		{
			case Short -> new short[m_capacity];
			case Int -> new int[m_capacity];
			case Float -> new float[m_capacity];
			case Double -> new double[m_capacity];
			case Text -> new String[m_capacity];
		});
	}

	@Override
	public double getDouble(int row, int column)
	{
		Object cells = cells(row, column);
		return switch(column_type(column))
		{
			case Short -> ((short[])cells)[row];
			case Int -> ((int[])cells)[row];
			case Float -> ((float[])cells)[row];
			case Double -> ((double[])cells)[row];
			// Parses the text, so null or non-numeric text throws.
			case Text -> java.lang.Double.parseDouble(((String[])cells)[row].trim());
		};
	}

	@Override
	public void putDouble(int row, int column, double value)
	{
		Object cells = cells(row, column);
		switch(column_type(column))
		{
			case Short -> ((short[])cells)[row] = (short)value;
			case Int -> ((int[])cells)[row] = (int)value;
			case Float -> ((float[])cells)[row] = (float)value;
			case Double -> ((double[])cells)[row] = value;
			// Numbers become their decimal text, for example 2 becomes "2.0".
			case Text -> ((String[])cells)[row] = String.valueOf(value);
		}
	}

	@Override
	public String getString(int row, int column)
	{
		Object cells = cells(row, column);
		return switch(column_type(column))
		{
			case Short -> Integer.toString(((short[])cells)[row]);
			case Int -> Integer.toString(((int[])cells)[row]);
			case Float -> java.lang.Float.toString(((float[])cells)[row]);
			case Double -> java.lang.Double.toString(((double[])cells)[row]);
			case Text -> ((String[])cells)[row];
		};
	}

	@Override
	public void putString(int row, int column, String value)
	{
		Object cells = cells(row, column);
		switch(column_type(column))
		{
			// The integer parses reject fractions such as "2.5" with NumberFormatException.
			case Short -> ((short[])cells)[row] = java.lang.Short.parseShort(value.trim());
			case Int -> ((int[])cells)[row] = Integer.parseInt(value.trim());
			case Float -> ((float[])cells)[row] = java.lang.Float.parseFloat(value);
			case Double -> ((double[])cells)[row] = java.lang.Double.parseDouble(value);
			case Text -> ((String[])cells)[row] = value;
		}
	}

	private Object cells(int row, int column)
	{
		// Checks against the row count, not the capacity, so slots beyond the last row cannot be
		// reached.
		if(row < 0 || row >= m_rowCount)
			throw new IndexOutOfBoundsException("row " + row + " of " + m_rowCount);

		return m_columns.get(column);
	}

	static private Object resize(Object cells, int capacity)
	{
		if(cells instanceof short[] a)
			return Arrays.copyOf(a, capacity);
		if(cells instanceof int[] a)
			return Arrays.copyOf(a, capacity);
		if(cells instanceof float[] a)
			return Arrays.copyOf(a, capacity);
		if(cells instanceof double[] a)
			return Arrays.copyOf(a, capacity);

		// Any other array is taken to be a String column.
		return Arrays.copyOf((String[])cells, capacity);
	}
}
