/*
 * Checks loaded trace headers against a shot or receiver table: the constructor maps IDs to rows
 * once, setEntries decides per header slot which table column to compare, and parse, called per
 * trace, records differences as TableParserConflict objects keyed by station ID. Calling parse
 * before setEntries does nothing, because no ID slot is known yet.
 */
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
		// The ID-to-row map is built once here, so rows added to the table afterwards are not
		// found by parse.
		m_rows = table.createMapID();
	}

	/** The dictionary entries of the load; set by setEntries. */
	protected ArrayList<Segy_Dictionary.Entry> m_entries = new ArrayList<Segy_Dictionary.Entry>();
	/** The header slot of the group's ID entry, -1 without one; set by setEntries. */
	protected int m_idSlot = -1;
	/** Per header slot, the table column its entry is compared with, -1 for none; set by setEntries. */
	protected int[] m_columns = new int[0];

	/**
	 * Takes the dictionary entries of a load (header slot e holds the value of entry e): the group's ID entry gives the
	 * station, and each other entry of the group whose name is a table column is compared with the station's row.
	 */
	public void setEntries(ArrayList<Segy_Dictionary.Entry> entries, String group)
	{
		m_entries = entries;
		m_idSlot = -1;
		m_columns = new int[entries.size()];
		for(int e = 0; e < entries.size(); ++e)
		{
			Segy_Dictionary.Entry entry = entries.get(e);
			boolean id = entry.Group.equalsIgnoreCase(group) && entry.Column.equalsIgnoreCase(Tools_Ensemble.ID);
			if(id)
				m_idSlot = e;
			// The ID entry gets -1, so a station's ID is never compared with its own row; entries
			// of other groups also get -1.
			m_columns[e] = entry.Group.equalsIgnoreCase(group) && !id ? m_table.column_indexOfColumn(entry.Column) : -1;
		}
	}

	/**
	 * Matches a loaded trace to its station's row (a station missing from the table is skipped) and compares the
	 * entries setEntries chose with the row: a value 0.5 or more away is added to the station's conflict, which is kept
	 * in conflicts under the station ID. The table keeps its values.
	 */
	public void parse(Column_Abstract header, HashMap_Integers<TableParserConflict> conflicts, int fileID, int indexInFile)
	{
		// Traces whose ID is not in the map leave conflicts untouched.
		if(m_idSlot < 0 || !m_rows.containsKey(header.getInt(m_idSlot)))
			return;

		int id = header.getInt(m_idSlot);
		int row = m_rows.get(id);
		for(int e = 0; e < m_columns.length; ++e)
		{
			if(m_columns[e] < 0)
				continue;
			double value = m_table.getDouble(row, m_columns[e]);
			// Example: a table value of 100.0 accepts header values strictly between 99.5 and
			// 100.5; 100.6 is recorded.
			if(Math.abs(header.getDouble(e) - value) < 0.5)
				continue;

			// One conflict per station is made on its first difference and shared by all later
			// traces and columns of that station.
			TableParserConflict conflict = conflicts.get(id);
			if(conflict == null)
			{
				conflict = new TableParserConflict();
				conflict.ID = id;
				conflict.Row = row;
				conflicts.put(conflict, id);
			}
			conflict.addConflict(m_entries.get(e).Column, value, header.getDouble(e), fileID, indexInFile);
		}
	}
}
