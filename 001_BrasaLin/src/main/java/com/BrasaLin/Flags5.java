/*
 * A Swing list model whose entries come from m_entries, carrying alongside them the two source
 * tables and one SelectionState. getSelection always returns the same object, so every caller
 * reads and changes one shared selection.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/** A list of entries shown in a JList. */
public class Flags5 extends AbstractListModel<ListEntry>
{
	static public int flag;
	static public int branchFlag;

	protected final ArrayList<ListEntry> m_entries = new ArrayList<ListEntry>();
	protected Table_Abstract m_primaryTable;
	protected Table_Abstract m_secondaryTable;
	protected final SelectionState m_selection = new SelectionState();

	/** The two tables the entries come from. */
	public void setTables(Table_Abstract primary, Table_Abstract secondary)
	{
		m_primaryTable = primary;
		m_secondaryTable = secondary;
	}

	public Table_Abstract getPrimaryTable()
	{
		return m_primaryTable;
	}

	public Table_Abstract getSecondaryTable()
	{
		return m_secondaryTable;
	}

	public int getPrimaryRowCount()
	{
		// Both row counts need setTables to have run first, because both tables start null.
		return m_primaryTable.row_count();
	}

	public int getSecondaryRowCount()
	{
		return m_secondaryTable.row_count();
	}

	/** The selected row and whether it is a row of the secondary table (enabled). */
	public SelectionState getSelection()
	{
		return m_selection;
	}

	@Override
	public int getSize()
	{
		return m_entries.size();
	}

	@Override
	public ListEntry getElementAt(int index)
	{
		// Follows ArrayList.get, so an index outside 0 to getSize() - 1 throws
		// IndexOutOfBoundsException.
		return m_entries.get(index);
	}
}
