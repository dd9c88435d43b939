package com.SoldeBex.Geometry;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;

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
}
