/*
 * Holds an ordered list of entries, each tying an ensemble header name pair (group, column) to a
 * byte position, disk type, multiplier and scalar rule in the SEG-Y trace header. Segy reads the
 * list through entries() to fill ensembles, and Segy_Exporter writes the same mapping back into
 * trace headers. Lookups go through getEntry, a linear case-insensitive scan, and addEntry and
 * getEntry_Create reuse a match, so each name pair has at most one entry when added through them.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.DataType;

import java.util.ArrayList;

/**
 * Where the values of ensemble header entries (group, column) lie in the 240-byte SEG-Y trace header.
 * Groups and columns are matched case-insensitively.
 */
public class Segy_Dictionary
{
	/** How a value read from the header is scaled by a standard SEG-Y scalar of the same trace. */
	public enum Modification
	{
		/**
		 * No scaling: the value times Multiplier is used as it is.
		 */
		None,
		/** The coordinate scalar (bytes 71-72). */
		CoordinateScalar,
		/** The elevation scalar (bytes 69-70). */
		ElevationScalar
	}

	/**
	 * One mapping; Segy and Segy_Exporter read its public fields directly.
	 */
	static public class Entry
	{
		public String Group;
		public String Column;
		/** The type on disk: Short (2 bytes), Int (4 bytes) or Float (4-byte IEEE). */
		public DataType HeaderType = DataType.Int;
		/** The type of the ensemble header entry. */
		public DataType ValueType = DataType.Double;
		/** 0-based position of the value in the trace header. */
		public int FirstByte;
		public Modification Modification = Segy_Dictionary.Modification.None;
		/** Value = header value * Multiplier. */
		public int Multiplier = 1;
		/** False: the value is not read from the header, every trace gets DefaultValue. */
		public boolean Valid = true;
		/**
		 * Used only when Valid is false; 0 unless set.
		 */
		public double DefaultValue;
	}

	/**
	 * Order matters: Segy registers ensemble header slots in this order.
	 */
	protected final ArrayList<Entry> m_entries = new ArrayList<Entry>();

	/** Adds the entry, or gives the entry already there these settings. */
	public Entry addEntry(String group, String column, DataType headerType, DataType valueType, int firstByte, Modification modification, int multiplier)
	{
		// Settings are overwritten in place, so a re-added entry keeps its earlier Valid and
		// DefaultValue.
		Entry entry = getEntry_Create(group, column);
		entry.HeaderType = headerType;
		entry.ValueType = valueType;
		entry.FirstByte = firstByte;
		entry.Modification = modification;
		entry.Multiplier = multiplier;
		return entry;
	}

	public boolean hasEntry(String group, String column)
	{
		return getEntry(group, column) != null;
	}

	/** The entry, null when there is none. */
	public Entry getEntry(String group, String column)
	{
		for(Entry entry : m_entries)
			if(entry.Group.equalsIgnoreCase(group) && entry.Column.equalsIgnoreCase(column))
				return entry;

		return null;
	}

	/** The entry, added with default settings when there is none. */
	public Entry getEntry_Create(String group, String column)
	{
		Entry entry = getEntry(group, column);
		if(entry == null)
		{
			entry = new Entry();
			entry.Group = group;
			entry.Column = column;
			m_entries.add(entry);
		}
		return entry;
	}

	public void removeEntry(String group, String column)
	{
		// For a missing entry getEntry gives null, and remove(null) leaves the list unchanged.
		m_entries.remove(getEntry(group, column));
	}

	/** All entries, in the order they were added. */
	public ArrayList<Entry> entries()
	{
		// The live list, not a copy: changes made through it change the dictionary.
		return m_entries;
	}

	/** The columns of the group, in the order they were added. */
	public ArrayList<String> columns(String group)
	{
		ArrayList<String> columns = new ArrayList<String>();
		for(Entry entry : m_entries)
			if(entry.Group.equalsIgnoreCase(group))
				columns.add(entry.Column);

		return columns;
	}
}
