/*
 * Keeps items in insertion order; items() hands out the list itself, so changes made through it
 * change the queue.
 */
package com.BrasaLin;

import java.util.ArrayList;

/** The items queued for the views (commands and plot views); AppContext.executeCommands runs them in order. */
public class ViewManager
{
	protected final ArrayList<ParameterizedItem> m_items = new ArrayList<ParameterizedItem>();

	public void clear()
	{
		m_items.clear();
	}

	public void add(ParameterizedItem item)
	{
		m_items.add(item);
	}

	/**
	 * Counts every queued item, plot views included.
	 */
	public int getCommandCount()
	{
		return m_items.size();
	}

	/** The queued items, in the order they were added. */
	public ArrayList<ParameterizedItem> items()
	{
		return m_items;
	}
}
