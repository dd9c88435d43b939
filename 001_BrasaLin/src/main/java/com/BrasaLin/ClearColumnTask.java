/*
 * Sets one integer column of the dataset's trace table to zero in every row, reporting progress
 * along the way. The column is found by the name held in strings[0]. On failure, validate records
 * the exception, copies its message into description, sets changed and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ClearColumnTask extends ParameterizedItem
{
	@Override
	protected void afterLoad() {}
	
	public ClearColumnTask()
	{
		visible = true;
		name = strings[1];
		required = false;
		maxLength = 512;
	}
	
	@Override
	public boolean validate(ProgressListener progressListener)
	{
		try
		{
			ITraceTable table = AppContext.getInstance().getDataset().traceTable();
			long count = table.rowCount();
			// The column is resolved once, before the loop, and the same index is used for every
			// row.
			int area_col = table.column_indexOfColumn(strings[0]);
			for (long i = 0; i < count; i++)
			{
				table.putInt(i, area_col, 0);
				// Progress is reported every 100000 rows, starting at row 0. For example, row
				// 200000 of 1000000 reports 20.0.
				if (i % 100000 == 0)
				{
					progressListener.setProgress(100.0D * i / count);
				}
			}
			// The current section is saved once, after all rows are written.
			table.saveCurrentSection();
			return true;
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
			description = ex.getMessage();
			changed = true;
			return false;
		}
	}
	
	private static final String[] strings;
	
	// Decodes the obfuscated string table
	static
	{
		String[] strs = new String[2];
		String[] literals = { "", "" };
		// Each character is XORed with one of five constants, picked by its position modulo 5.
		// Each result is then interned.
		for (int i = 0; i < literals.length; i++)
		{
			char[] chars = literals[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				switch (j % 5)
				{
				case 0: 
					chars[j] = (char)(chars[j] ^ 49); break;
				case 1: 
					chars[j] = (char)(chars[j] ^ 125); break;
				case 2: 
					chars[j] = (char)(chars[j] ^ 86); break;
				case 3: 
					chars[j] = (char)(chars[j] ^ 112); break;
				default: 
					chars[j] = (char)(chars[j] ^ 108); break;
				}
			}
			strs[i] = new String(chars).intern();
		}
		strings = strs;
	}
}
