/*
 * Rebuilds its items from the desktop's current frames every time the menu opens. Each item's
 * action comes back to this menu, which restores, raises and selects the chosen frame.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** The Window menu: lists the desktop's frames each time it opens (the selected one checked); picking one brings it to the front. */
public class WindowMenu extends JMenu implements MenuListener, ActionListener
{
	protected final JDesktopPane m_desktop;

	public WindowMenu(JDesktopPane desktop)
	{
		super("Window");
		m_desktop = desktop;
		addMenuListener(this);
	}

	@Override
	public void menuSelected(MenuEvent event)
	{
		// Clearing first keeps items from earlier openings from piling up.
		removeAll();

		for(JInternalFrame frame : m_desktop.getAllFrames())
		{
			WindowMenuItem item = new WindowMenuItem(this, frame);
			item.setSelected(frame.isSelected());
			item.addActionListener(this);
			add(item);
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

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			JInternalFrame frame = ((WindowMenuItem)event.getSource()).getFrame();
			// A minimized frame is restored before it is raised. setIcon and setSelected can be
			// vetoed, and the exception is recorded rather than thrown.
			frame.setIcon(false);
			frame.toFront();
			frame.setSelected(true);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
