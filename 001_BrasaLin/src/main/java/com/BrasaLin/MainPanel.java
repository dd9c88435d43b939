/*
 * Hosts components as internal frames on a desktop, each frame tagged with a key as a client
 * property. The class-name overload can reuse an open frame whose content class and key both
 * match. Otherwise it instantiates the class through its no-argument constructor and hands the
 * instance to the component overload. Errors go to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/** The main window's desktop: shows each component in an internal frame. */
public class MainPanel extends JDesktopPane implements IComponentManager
{
	static private final String KEY_PROPERTY = "componentKey";

	public void showComponent(String className, String title, String key, boolean reuse)
	{
		try
		{
			if(reuse)
				for(JInternalFrame frame : getAllFrames())
				{
					// Reuse looks only at the first child of each content pane, which is where the
					// component overload puts the component.
					Component content = frame.getContentPane().getComponent(0);

					if(content.getClass().getName().equals(className) && key.equals(frame.getClientProperty(KEY_PROPERTY)))
					{
						frame.toFront();
						frame.setSelected(true);
						return;
					}
				}

			showComponent((Component) Class.forName(className).getConstructor().newInstance(), title, key);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	public void showComponent(Component component, String title, String key)
	{
		try
		{
			JInternalFrame frame = new JInternalFrame(title, true, true, true, true);
			frame.putClientProperty(KEY_PROPERTY, key);
			frame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().add(component);
			frame.pack();
			Dimension size = frame.getSize();
			frame.setSize(Math.max(size.width, 400), Math.max(size.height, 300));
			// Cascades new frames 30 pixels apart and wraps after ten: with 12 frames open, 12 %
			// 10 = 2, so the next frame goes to (60, 60).
			int offset = 30 * (getAllFrames().length % 10);
			frame.setLocation(offset, offset);
			add(frame);
			frame.setVisible(true);
			frame.setSelected(true);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	public void closeAllComponents()
	{
		for(JInternalFrame frame : getAllFrames())
			frame.dispose();
	}
}
