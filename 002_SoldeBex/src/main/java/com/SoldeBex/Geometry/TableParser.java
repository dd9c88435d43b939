package com.SoldeBex.Geometry;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

import java.util.ArrayList;

/** Matches the stations met while loading traces to the rows of a shot or receiver table (ID in its first column). */
public class TableParser
{
	protected final Table_Abstract m_table;
	/** Whether stations missing from the table may be added to it. */
	protected final boolean m_addNew;
	protected final HashMap_Integer m_rows;

	public TableParser(Table_Abstract table, boolean addNew)
	{
		m_table = table;
		m_addNew = addNew;
		m_rows = table.createMapID();
	}

	/**
	 * Matches a loaded trace to its station's row by the header value of the group's ID entry (header slot e holds the
	 * value of entry e; a station missing from the table is skipped), then compares each other entry of the group whose
	 * name is a table column with the row: a value 0.5 or more away is added to the station's conflict, which is kept
	 * in conflicts under the station ID. The table keeps its values.
	 */
	public void parse(ArrayList<Segy_Dictionary.Entry> entries, String group, Column_Abstract header, HashMap_Integers<TableParserConflict> conflicts, int fileID, int indexInFile)
	{
		int id = 0, row = -1;
		for(int e = 0; e < entries.size(); ++e)
			if(entries.get(e).Group.equalsIgnoreCase(group) && entries.get(e).Column.equalsIgnoreCase(Tools_Ensemble.ID))
			{
				id = header.getInt(e);
				row = m_rows.containsKey(id) ? m_rows.get(id) : -1;
			}
		if(row < 0)
			return;

		for(int e = 0; e < entries.size(); ++e)
		{
			Segy_Dictionary.Entry entry = entries.get(e);
			int column = m_table.column_indexOfColumn(entry.Column);
			if(!entry.Group.equalsIgnoreCase(group) || entry.Column.equalsIgnoreCase(Tools_Ensemble.ID) || column < 0
					|| Math.abs(header.getDouble(e) - m_table.getDouble(row, column)) < 0.5)
				continue;

			TableParserConflict conflict = conflicts.get(id);
			if(conflict == null)
			{
				conflict = new TableParserConflict();
				conflict.ID = id;
				conflict.Row = row;
				conflicts.put(conflict, id);
			}
			conflict.addConflict(entry.Column, m_table.getDouble(row, column), header.getDouble(e), fileID, indexInFile);
		}
	}
}
