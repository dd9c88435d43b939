/*
 * Adds a double-valued column to a table from a fixed-width text file, matching each line to a row
 * by integer id. loadTables does this for the receiver and shot tables of the AppContext instance.
 * For each table it indexes rows by id, appends the new column filled with -9999.0, and copies in
 * the value from each line whose id is found. It then reports the added column through the
 * context's column events.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class TableFileLoader {

	public static void loadTables() {
		try {
			AppContext context = AppContext.getInstance();
			loadColumnFromFile(text(0), context.receiverTable());
			loadColumnFromFile(text(1), context.shotTable());
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public static void loadColumnFromFile(String fileEntry, Table_Abstract table) {
		try {
			AppContext context = AppContext.getInstance();
			HashMap_Integer recordIndex = new HashMap_Integer();
			int idColumn = table.column_indexOfColumn(text(2));
			for (int row = 0; row < table.row_count(); ++row) {
				int id = table.getInt(row, idColumn);
				// A duplicated id is printed, and the later row replaces the earlier one in the
				// index, so only the last row with that id receives a value.
				if (recordIndex.containsKey(id)) {
					System.out.println(text(4) + id);
				}
				recordIndex.put(id, row);
			}
			int valueColumn = table.column_append(text(3), DataType.Double);
			for (int row = 0; row < table.row_count(); ++row) {
				// Rows whose id never appears in the file keep -9999.0.
				table.putDouble(row, valueColumn, -9999.0);
			}
			try (BufferedReader bf = new BufferedReader(new FileReader(fileEntry))) {
				String curLine = bf.readLine();
				while (curLine != null) {
					if (curLine.startsWith("")) {
						// Fixed-width record: id in columns 12-20, value in columns 25-35 (or to the line's end)
						String valueText = curLine.substring(25, Math.min(35, curLine.length()));
						// A line shorter than 25 characters, or an id or value that does not
						// parse, throws at this point. The exception goes to ExceptionMonitor,
						// reading stops with the values read so far kept, and columnAdded is not
						// called.
						String idText = curLine.substring(12,20);
						int idx = Integer.parseInt(idText.trim());
						double value = Double.parseDouble(valueText);
						// An id that is not in the table is skipped without notice.
						if (recordIndex.containsKey(idx)) {
							int row = recordIndex.get(idx);
							table.putDouble(row, valueColumn, value);
						}
					}
					curLine = bf.readLine();
				}
			}
			context.columnEvents().columnAdded(table, text(3));
			return;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] s;

	private static final String text(int index) {
		return s[index];
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 9;
				break;
			case 1:
				mask = 120;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 10;
				break;
			default:
				mask = 20;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		String[] encoded = { "", "", "", "", "" };
		s = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			s[index] = decode(encoded[index]);
		}
	}
}
