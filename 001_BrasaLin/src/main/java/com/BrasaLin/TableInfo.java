/*
 * Readies a table for writing out by replacing every null cell in its Text columns with an empty
 * string, in place.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

/** Readies a query result for writing back to a database. */
public class TableInfo
{
	/** Replaces the null text cells (SQL NULLs) with empty text, so written and exported tables hold no "null". */
	public static void prepare(Table_Abstract table)
	{
		// Only Text columns are scanned. Cells in other types are left as they are, and a table
		// with no rows or no Text columns is unchanged.
		for(int column = 0; column < table.column_count(); ++column)
			if(table.column_type(column) == DataType.Text)
				for(int row = 0; row < table.row_count(); ++row)
					if(table.getString(row, column) == null)
						table.putString(row, column, "");
	}
}
