package com.SoldeBex.Geometry;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class TableParserConflict
{
	public int ID;
	
	public int Row;
	public int Line;
	public int Point;
	public int Index;

    public ArrayList<TableParserConflictColumn> Columns;
	
	public TableParserConflict()
    {
        Columns = new ArrayList<TableParserConflictColumn>();
    }
	
	//Get the given column of this conflict, or a new one if not found
	public TableParserConflictColumn getConflictColumn(String columnName, double initialValue)
	{
		try
		{
			TableParserConflictColumn conflictColumn = null;
			boolean foundColumn = false;
			for (TableParserConflictColumn c_conflictColumn : Columns)
			{
				// Names match case-insensitively, so "Depth" and "DEPTH" share one column.
				if (columnName.equalsIgnoreCase(c_conflictColumn.Name))
				{
					conflictColumn = c_conflictColumn;
					foundColumn = true;
					break;
				}
			}
			if (foundColumn == false)
			{
				conflictColumn = new TableParserConflictColumn();
				conflictColumn.Name = columnName;
				// initialValue is stored only when the column is created; later calls never change
				// it.
				conflictColumn.InitialValue = initialValue;
	
				//Add the column to this list of conflict columns
				Columns.add(conflictColumn);
			}
			return conflictColumn;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		// Null is returned only if an exception was caught and logged.
		return null;
	}
	
	//Add the given conflicting value to the given column of this conflict, unless a value within 0.5 of it is already there
	public boolean addConflict(String columnName, double initialValue, double value, int fileID, int indexInFile)
	{
		try
		{
			TableParserConflictColumn conflictColumn = getConflictColumn(columnName, initialValue);
			
			//See if this is already a conflicting value
			boolean foundEntry = false;
			TableParserConflictEntry conflictEntry;
			for (TableParserConflictEntry c_conflictEntry : conflictColumn.Entries)
			{
				// Strict tolerance: 10.2 matches an existing 10.6, but 10.5 does not match 10.0.
				if (Math.abs(value - c_conflictEntry.Value) < 0.5)
				{
					conflictEntry = c_conflictEntry;
					foundEntry = true;
					break;
				}
			}
			if (foundEntry == false)
			{
				conflictEntry = new TableParserConflictEntry();
				conflictEntry.Value = value;
				conflictEntry.FileID = fileID;
				conflictEntry.IndexInFile = indexInFile;
	
				conflictColumn.Entries.add(conflictEntry);
				return true;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return false;
	}
}
