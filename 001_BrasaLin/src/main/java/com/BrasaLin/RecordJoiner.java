/*
 * Builds an in-memory joined table and a group index from a primary and a secondary table. When a
 * required column is missing it sets the error message and leaves ready false. Primary rows are
 * keyed by (alt, id, code), and an absent optional column counts as 0. A row whose key appeared
 * earlier yields one joined row that pairs it with the first row that had that key, with names
 * taken from the supplied lookup. Secondary rows are then grouped by their group column, and each
 * row whose key matches a primary key is added to its group's list. Callers should check isReady
 * before using the joined table or groups.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class RecordJoiner {

	public boolean isReady() {
		return this.ready;
	}

	protected boolean ready;

	public String getErrorMessage() {
		return this.errorMessage;
	}

	protected String errorMessage;

	protected Table_Abstract primaryTable;

	protected Table_Abstract secondaryTable;

	public Table_Abstract getJoinedTable() {
		return this.joinedTable;
	}

	protected Table_Abstract joinedTable;

	/**
	 * Each column-index field holds -9999 when its column is absent, and the lookups below use a
	 * column only when its index is >= 0.
	 */
	protected int primaryAltColumn;

	protected int primaryIdColumn;

	protected int primaryCodeColumn;

	protected int secondaryAltColumn;

	protected int secondaryIdColumn;

	protected int secondaryCodeColumn;

	/**
	 * Maps an (alt, id, code) key to the first primary row that carried it.
	 */
	protected HashMap_Integers<Integer> pairIndex;

	public HashMap_Integers<IndexedList> getGroups() {
		return this.groupIndex;
	}

	/**
	 * A group is created for every group id seen in the secondary table, even when none of its
	 * rows match, so some lists can be empty.
	 */
	protected HashMap_Integers<IndexedList> groupIndex;

	/**
	 * Looked up by the integer stored in the primary table's name column.
	 */
	protected HashMap_Integers<String> names;

	public RecordJoiner(Table_Abstract primaryTable, Table_Abstract secondaryTable, HashMap_Integers<String> names) {
		this.ready = false;
		this.errorMessage = "";
		this.primaryAltColumn = -9999;
		this.primaryIdColumn = -9999;
		this.primaryCodeColumn = -9999;
		this.secondaryAltColumn = -9999;
		this.secondaryIdColumn = -9999;
		this.secondaryCodeColumn = -9999;
		this.pairIndex = new HashMap_Integers<Integer>();
		this.groupIndex = new HashMap_Integers<IndexedList>();
		try {
			this.names = names;
			this.primaryTable = primaryTable;
			this.secondaryTable = secondaryTable;
			this.joinedTable = new Table_Memory();
			this.joinedTable.setName(text(12));
			// The joined table gets its columns before any validation, so it exists with these
			// columns even when the constructor returns early.
			int joinedAlt = this.joinedTable.column_append(text(16), DataType.Int);
			int joinedPriId = this.joinedTable.column_append(text(14), DataType.Int);
			int joinedPrCo = this.joinedTable.column_append(text(13), DataType.Int);
			int joinedPrNa = this.joinedTable.column_append(text(15), DataType.Text);
			int joinedPrGr = this.joinedTable.column_append(text(17), DataType.Int);
			int joinedScNa = this.joinedTable.column_append(text(11), DataType.Text);
			int joinedScPa = this.joinedTable.column_append(text(5), DataType.Int);

			// Each early return leaves ready false with the error message set, and any index not
			// yet resolved stays -9999.
			if (!this.primaryTable.column_exists(text(14))) {
				this.errorMessage = text(0);
				return;
			}
			if (!this.secondaryTable.column_exists(text(8))) {
				this.errorMessage = text(4);
				return;
			}
			this.primaryIdColumn = this.primaryTable.column_indexOfColumn(text(14));
			this.secondaryIdColumn = this.secondaryTable.column_indexOfColumn(text(8));
			this.primaryCodeColumn = -9999;
			this.secondaryCodeColumn = -9999;
			// The code column is optional, but when the primary table has it the secondary table needs it too
			if (this.primaryTable.column_exists(text(13))) {
				if (!this.secondaryTable.column_exists(text(2))) {
					this.errorMessage = text(9);
					return;
				}
				this.primaryCodeColumn = this.primaryTable.column_indexOfColumn(text(13));
				this.secondaryCodeColumn = this.secondaryTable.column_indexOfColumn(text(2));
			}
			this.primaryAltColumn = -9999;
			this.secondaryAltColumn = -9999;
			// The same holds for the alt column
			if (this.primaryTable.column_exists(text(16))) {
				if (!this.secondaryTable.column_exists(text(10))) {
					this.errorMessage = text(7);
					return;
				}
				this.primaryAltColumn = this.primaryTable.column_indexOfColumn(text(16));
				this.secondaryAltColumn = this.secondaryTable.column_indexOfColumn(text(10));
			}
			int priGroupColumn = this.primaryTable.column_indexOfColumn(text(3));
			int priNameColumn = this.primaryTable.column_indexOfColumn(text(1));
			for (int priRow = 0; priRow < this.primaryTable.row_count(); ++priRow) {
				int priId = this.primaryTable.getInt(priRow, this.primaryIdColumn);
				// For example, with neither a code nor an alt column, a row with id 7 gets the key
				// (0, 7, 0). A second row with id 7 then has the same key and yields a joined row.
				int priCo = (this.primaryCodeColumn >= 0)? this.primaryTable.getInt(priRow, this.primaryCodeColumn) : 0;
				int priAl = (this.primaryAltColumn >= 0)? this.primaryTable.getInt(priRow, this.primaryAltColumn) : 0;
				// A repeated key joins the current row with the first row that had it
				if (this.pairIndex.containsKey(priAl, priId, priCo)) {
					// The stored value is a primary row index, so the name and group written as
					// secondary are read from that first primary row.
					int secRow = this.pairIndex.get(priAl, priId, priCo);
					int secNameIx = this.primaryTable.getInt(secRow, priNameColumn);
					int secGroupId = this.primaryTable.getInt(secRow, priGroupColumn);
					String secondaryName = this.names.get(secNameIx);
					int prNameIx = this.primaryTable.getInt(priRow, priNameColumn);
					int priGroupId = this.primaryTable.getInt(priRow, priGroupColumn);
					String primaryName = this.names.get(prNameIx);
					// A third row with the same key also pairs with the first row, because later
					// rows are never stored in pairIndex.
					int rowId = this.joinedTable.row_increment();
					this.joinedTable.putInt(rowId, joinedAlt, priAl);
					this.joinedTable.putInt(rowId, joinedPriId, priId);
					this.joinedTable.putInt(rowId, joinedPrCo, priCo);
					this.joinedTable.putString(rowId, joinedPrNa, primaryName);
					this.joinedTable.putInt(rowId, joinedPrGr, priGroupId);
					this.joinedTable.putString(rowId, joinedScNa, secondaryName);
					this.joinedTable.putInt(rowId, joinedScPa, secGroupId);
				} else {
					// Only the first row with a given key is stored, and later duplicates never
					// overwrite it.
					this.pairIndex.put(new Integer(priRow), priAl, priId, priCo);
				}
			}
			int unmatchedRows = 0;
			int secGroupColumn = this.secondaryTable.column_indexOfColumn(text(6));
			int secRow = 0;
			while (secRow < this.secondaryTable.row_count()) {
				int secGroupId = this.secondaryTable.getInt(secRow, secGroupColumn);
				if (!this.groupIndex.containsKey(secGroupId)) {
					IndexedList indexedList = new IndexedList(secGroupId);
					this.groupIndex.put(indexedList, secGroupId);
				}
				int secAl = 0;
				int secId = this.secondaryTable.getInt(secRow, this.secondaryIdColumn);
				int secCo = (this.secondaryCodeColumn >= 0)? this.secondaryTable.getInt(secRow, this.secondaryCodeColumn) : 0;
				// Missing code or alt columns give 0 here as well, so secondary keys are built the
				// same way as primary keys.
				secAl = (this.secondaryAltColumn >= 0)? this.secondaryTable.getInt(secRow, this.secondaryAltColumn) : 0;
				if (this.pairIndex.containsKey(secAl, secId, secCo)) {
					IndexedList indexedList = this.groupIndex.get(secGroupId);
					indexedList.values.add(Integer.valueOf(secRow));
					// primaryRow is overwritten on every match, so it ends as the primary row
					// matched by the group's last matching secondary row.
					indexedList.primaryRow = this.pairIndex.get(secAl, secId, secCo);
				} else {
					unmatchedRows++;
				}
				++secRow;
			}
			// Reached only when both loops finish. An exception in either loop goes to
			// ExceptionMonitor and leaves ready false.
			this.ready = true;
		}
		catch (Exception ex){
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Filled once by the static initializer with the decoded strings, which text returns by index.
	 */
	private static final String[] s;

	private static final String text(int index) {
		return s[index];
	}

	/**
	 * Applies XOR with a mask that repeats every five characters to each character, then interns
	 * the result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 122;
				break;
			case 1:
				mask = 84;
				break;
			case 2:
				mask = 57;
				break;
			case 3:
				mask = 93;
				break;
			default:
				mask = 109;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		s = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			s[index] = decode(encoded[index]);
		}
	}
}
