/*
 * Rebuilds its items every time the menu opens, from the subdirectories of the application's root
 * path, newest modification time first, with at most MAX_ITEMS shown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** A submenu of the statics projects, the most recently changed first; choosing one opens it. Filled when it opens. */
public class RecentFilesMenu extends JMenu implements MenuListener
{
	static public final int MAX_ITEMS = 10;

	protected final ArrayList<String> m_names = new ArrayList<String>();

	public RecentFilesMenu(JMenu parent)
	{
		super("Recent projects");
		parent.add(this);
		addMenuListener(this);
	}

	@Override
	public void menuSelected(MenuEvent event)
	{
		try
		{
			String root = AppContext.getInstance().getRootPath();
			m_names.clear();
			// The whole list is kept, not only the part shown; item indexes point into it.
			m_names.addAll(Tools_FileSystem.subdirectories(root, false));
			m_names.sort(Comparator.comparingLong((String name) -> new File(root, name).lastModified()).reversed());
			// The old items are removed only after the new list is sorted.
			removeAll();

			for(int index = 0; index < Math.min(MAX_ITEMS, m_names.size()); ++index)
			{
				IndexedMenuItem item = new IndexedMenuItem(index);
				item.setText(m_names.get(index));
				// The name is looked up when the item is clicked, through the item's index into
				// m_names.
				item.addActionListener(action -> AppContext.getInstance().openProject(m_names.get(item.index)));
				add(item);
			}
		}
		catch(Exception exception)
		{
			// Any failure, such as an unreadable root, is reported here rather than thrown to
			// Swing.
			ExceptionMonitor.add(exception);
		}
	}

	@Override
	public void menuDeselected(MenuEvent event)
	{
	}

	@Override
	public void menuCanceled(MenuEvent event)
	{
	}
}
