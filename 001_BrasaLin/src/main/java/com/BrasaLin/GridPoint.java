/*
 * The values table collects rows as they are written; recalculate copies them into the four arrays
 * and count, and save writes only those arrays. Rows added after the last recalculate are
 * therefore not saved until recalculate is called again. A file record is two doubles (x, y), an
 * int count, then count groups of int, int, float, float, which is the order the reading
 * constructor expects; col and row are not stored.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;

import java.io.IOException;
import java.io.RandomAccessFile;

/** A node of a ShotGrid: its world position, its pixel position when last drawn, and the values written near it. */
public class GridPoint
{
	final ShotGrid owner;

	public double x;
	public double y;
	public int col;
	public int row;

	/** The values as written (one row each) and, after recalculate, as arrays of count entries. */
	public Table_Memory values = new Table_Memory();
	/**
	 * These initialisers run after values is created, because it is declared above them; each
	 * returns the index of its new column.
	 */
	public int colIndex = values.column_append("col", DataType.Int);
	public int rowIndex = values.column_append("row", DataType.Int);
	public int floatIndex1 = values.column_append("value1", DataType.Float);
	public int floatIndex2 = values.column_append("value2", DataType.Float);
	public int count;
	public int[] colValues = new int[0];
	public int[] rowValues = new int[0];
	public float[] floatValues1 = new float[0];
	public float[] floatValues2 = new float[0];

	protected GridPoint(ShotGrid owner, double x, double y)
	{
		this.owner = owner;
		this.x = x;
		this.y = y;
	}

	/** Reads a node written by save. */
	protected GridPoint(ShotGrid owner, RandomAccessFile file) throws IOException
	{
		this.owner = owner;
		x = file.readDouble();
		y = file.readDouble();

		// Each record becomes one appended row, and recalculate at the end fills the arrays, so a
		// node read this way saves back the same record.
		for(int n = file.readInt(); n > 0; --n)
		{
			int r = values.row_increment();
			values.putInt(r, colIndex, file.readInt());
			values.putInt(r, rowIndex, file.readInt());
			values.putFloat(r, floatIndex1, file.readFloat());
			values.putFloat(r, floatIndex2, file.readFloat());
		}

		recalculate();
	}

	/** Copies the written values into the arrays. */
	public void recalculate()
	{
		// The arrays are new each time, so arrays handed out earlier keep the old snapshot.
		count = values.row_count();
		colValues = new int[count];
		rowValues = new int[count];
		floatValues1 = new float[count];
		floatValues2 = new float[count];

		for(int r = 0; r < count; ++r)
		{
			colValues[r] = values.getInt(r, colIndex);
			rowValues[r] = values.getInt(r, rowIndex);
			floatValues1[r] = values.getFloat(r, floatIndex1);
			floatValues2[r] = values.getFloat(r, floatIndex2);
		}
	}

	public void save(RandomAccessFile file) throws IOException
	{
		file.writeDouble(x);
		file.writeDouble(y);
		file.writeInt(count);

		for(int r = 0; r < count; ++r)
		{
			file.writeInt(colValues[r]);
			file.writeInt(rowValues[r]);
			file.writeFloat(floatValues1[r]);
			file.writeFloat(floatValues2[r]);
		}
	}
}
