/*
 * Plain holder of public fields with no behaviour of its own.
 */
package com.SoldeBex.Geometry;

/** A conflicting value and where it was read: the file and the record within it. */
public class TableParserConflictEntry
{
	public double Value;
	public int FileID;
	public int IndexInFile;
}
