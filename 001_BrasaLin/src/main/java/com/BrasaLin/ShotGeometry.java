/*
 * A single shared instance applies the project's shot table, looked up through the project's shot
 * index map, to an ensemble. The protected overload takes the group, table and row map separately,
 * so the same copying serves any such table. It first gives every non-text column a Double
 * dictionary entry under the group. It then looks up each trace's group ID in the map and writes
 * that row's values into the trace's header.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Map.HashMap_Integer;

/**
 * Copies the numeric columns of each trace's shot-table row (found through its Shot/ID header) into its
 * header, under the Shot group and the column names: the station's position, statics, delay times and velocities.
 */
public class ShotGeometry
{
	static private final ShotGeometry s_instance = new ShotGeometry();

	static public ShotGeometry getInstance()
	{
		return s_instance;
	}

	public void apply(Ensemble ensemble)
	{
		AppContext context = AppContext.getInstance();
		apply(ensemble, Tools_Ensemble.SHOT, context.shotTable(), context.shotIndexMap());
	}

	protected void apply(Ensemble ensemble, String group, Table_Abstract table, HashMap_Integer rows)
	{
		int id = ensemble.dictionary().getEntryIndex(group, Tools_Ensemble.ID);
		int[] slots = new int[table.column_count()];
		for(int column = 0; column < slots.length; ++column)
			slots[column] = table.column_type(column) == DataType.Text ? -1 : ensemble.dictionary().addEntry(group, table.column_name(column), DataType.Double);

		for(int a = 0; a < ensemble.traceCount(); ++a)
		{
			Column_Abstract header = ensemble.trace(a).header();
			int row = rows.get(header.getInt(id));
			// A negative row means the trace's ID is not in the map; that header keeps the values
			// it already had.
			if(row < 0)
				continue;

			for(int column = 0; column < slots.length; ++column)
				if(slots[column] >= 0)
					header.putDouble(slots[column], table.getDouble(row, column));
		}
	}
}
