/*
 * A popup menu whose items setNames rebuilds from a list of names. The menu listens to every item
 * it creates and passes the picked item's title, with itself as the source, to the callback given
 * at construction. Callback exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPopupMenu;

/** A pop-up list of names, one LabelMenuItem each; picking one tells the callback. */
public class MenuContainer extends JPopupMenu implements ActionListener
{
	protected final PickCallback m_callback;

	public MenuContainer(PickCallback callback)
	{
		m_callback = callback;
	}

	/** Replaces the entries with the names. */
	public void setNames(List<String> names)
	{
		// Clears the old items first, so a second call replaces the list instead of appending to
		// it.
		removeAll();

		for(String name : names)
		{
			LabelMenuItem item = new LabelMenuItem(this, name);
			item.addActionListener(this);
			add(item);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			m_callback.onPicked(this, ((LabelMenuItem)event.getSource()).title);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
