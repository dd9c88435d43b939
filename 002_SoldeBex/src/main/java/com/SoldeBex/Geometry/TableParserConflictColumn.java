/*
 * Plain holder with public fields; Entries starts as an empty list, ready for appending.
 */
package com.SoldeBex.Geometry;

import java.util.ArrayList;

/** One column of a TableParserConflict: the value first read and the differing values met later. */
public class TableParserConflictColumn
{
	public String Name;
	public double InitialValue;
	public ArrayList<TableParserConflictEntry> Entries = new ArrayList<TableParserConflictEntry>();
}
