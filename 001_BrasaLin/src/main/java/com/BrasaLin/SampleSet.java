/*
 * Keeps a copied float array for each table, keyed by table object identity rather than equals, so
 * two equal tables stay separate.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.IdentityHashMap;

/** Per-row values of one column of station tables (shots, receivers), such as their uphole times or statics. */
public class SampleSet
{
	protected final IdentityHashMap<Table_Abstract, float[]> m_values = new IdentityHashMap<Table_Abstract, float[]>();

	/** Takes the table's values of the column; a table without the column has zeros. */
	public void add(Table_Abstract table, String column)
	{
		int index = table.column_indexOfColumn(column);
		float[] values = new float[table.row_count()];
		for(int row = 0; index >= 0 && row < values.length; ++row)
			values[row] = table.getFloat(row, index);
		// Adding the same table again replaces its earlier values.
		m_values.put(table, values);
	}

	/** The table's values by row; zeros for a table the set does not hold. */
	public float[] values(Table_Abstract table)
	{
		float[] values = m_values.get(table);
		// The zero array is made new on each call and is not stored.
		return values != null ? values : new float[table.row_count()];
	}
}
