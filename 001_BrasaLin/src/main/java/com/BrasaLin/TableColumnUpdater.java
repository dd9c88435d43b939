/*
 * Recomputes one column of the dataset's trace table from an expression stored in preferences.
 * validate splits the expression at '=', takes the left side as the target column, then walks the
 * trace table in chunks of 5000 rows. Each chunk is copied into an in-memory table and loaded into
 * a new DataSource, the expression is run there as a command, and the target column is read back
 * by query and written into the trace table at the same row positions. Failures are recorded in
 * description and flagged through changed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.util.ArrayList;

public class TableColumnUpdater extends ParameterizedItem
{

public TableColumnUpdater() {
	super();
	visible = true;
	this.name = STRINGS[0];
	required = false;
	maxLength = 512;
}

@Override
protected void afterLoad() {}

@Override
public boolean validate(ProgressListener progress) {
	try {
		String expression = Preferences2.string_get(STRINGS[5], "");
		ArrayList<String> parts = Tools_Strings.tokenizer_improved(expression, '=');
		// Fewer than two parts means there is no target column and expression pair, so nothing is
		// changed.
		if (parts.size() < 2)
			return false;
		// The text left of '=' names the target column once passed through removeSpace.
		String columnName = Tools_Strings.removeSpace(parts.get(0));
		System.out.println(STRINGS[8] + columnName);
		ITraceTable tTable = AppContext.getInstance().getDataset().traceTable();
		if (!tTable.column_exists(columnName)) {
			System.out.println(STRINGS[2] + columnName);
			return false;
		}
		progress.setStatus(STRINGS[1]);
		Table_Abstract chunk = new Table_Memory();
		chunk.setName(STRINGS[3]);
		int chunkSize = 5000;
		String command = STRINGS[7] + expression;
		String queryText = STRINGS[6] + columnName + STRINGS[9];
		// process the trace table in chunks and write the computed values back
		for (long offset = 0L; offset < tTable.rowCount(); offset += chunkSize) {
			// Cancelling returns true, the same as finishing, with earlier chunks already written
			// back.
			if (cancelled)
				return true;
			// For 12000 rows the chunks start at 0, 5000 and 10000, reporting 0, about 41.7 and
			// about 83.3 percent.
			progress.setProgress(100.0 * offset / tTable.rowCount());
			// The same memory table is reused, so it is cleared before each fill to keep the
			// previous chunk's rows out.
			chunk.row_clear(false);
			tTable.populateTable(chunk, offset, chunkSize);
			// A fresh source is made for each chunk and dropped and closed at the end of the same
			// iteration.
			DataSource source = DataSourceFactory.create(true, STRINGS[4]);
			source.createTable(chunk);
			source.loadTable(chunk, 0);
			source.execute(command);
			// The row limit of chunkSize + 1000 stays above the 5000 rows a chunk can hold.
			Table_Abstract result = source.query(STRINGS[3], queryText, chunkSize + 1000);
			int columnIndex = tTable.column_indexOfColumn(columnName);
			DataType columnType = tTable.column_type(columnIndex);
			int resultColumnIndex = result.column_indexOfColumn(columnName);
			int resultRows = result.row_count();
			// Result rows are written back by position, row i to trace row offset + i, so the
			// query has to return rows in chunk order.
			for (int row = 0; row < resultRows; row++) {
				// The trace column's type decides the write: Float uses putFloat, every other type
				// goes through putInt.
				if (columnType == DataType.Float) {
					tTable.putFloat(row + offset, columnIndex, result.getFloat(row, resultColumnIndex));
				} else {
					tTable.putInt(row + offset, columnIndex, result.getInt(row, resultColumnIndex));
				}
			}
			source.dropTable(STRINGS[3]);
			source.close();
			source = null;
			System.gc();
			System.gc();
			System.gc();
		}
		return true;
	} catch (Exception e) {
		ExceptionMonitor.add(e);
		// The exception message becomes the item's description and changed is set.
		description = e.getMessage();
		changed = true;
		return false;
	}
}

public static boolean verbose; 

// Encoded texts, decoded once when the class is loaded
private static final String[] STRINGS = decode(new String[] {
	"", "", "", "", "", "", "", "", "", ""
});

/**
 * Each string is decoded on its own, XOR-ing every character with a mask picked by its position
 * mod 5 (4, 49, 67, 30, 30) and interning the result.
 */
private static String[] decode(String[] encoded) {
	String[] decoded = new String[encoded.length];
	for (int n = 0; n < encoded.length; n++) {
		char[] chars = encoded[n].toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 5) {
			case 0: mask = 4; break;
			case 1: mask = 49; break;
			case 2: mask = 67; break;
			case 3: mask = 30; break;
			default: mask = 30; break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		decoded[n] = new String(chars).intern();
	}
	return decoded;
}

}
