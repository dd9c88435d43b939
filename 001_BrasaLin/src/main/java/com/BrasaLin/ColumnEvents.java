/*
 * Wraps a GenericObjectListener for one owner: each add or change marks the owner unsaved, then
 * broadcasts.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.GenericObjectListener;

/** Tells the listeners that a column was added to a project table: broadcast(column name, table). The project then has unsaved changes. */
public class ColumnEvents extends GenericObjectListener
{
	protected final AppContext m_owner;

	public ColumnEvents(AppContext owner)
	{
		m_owner = owner;
	}

	public void columnAdded(Table_Abstract table, String column)
	{
		// This is set before the broadcast, so listeners already see the unsaved changes.
		m_owner.m_unsavedChanges = true;
		// The column name goes first and the table second.
		broadcast(column, table);
	}

	/** The column's values changed: the same broadcast as columnAdded. */
	public void columnChanged(Table_Abstract table, String column)
	{
		columnAdded(table, column);
	}
}
