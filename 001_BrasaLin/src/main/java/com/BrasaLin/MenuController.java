/*
 * Adds one menu to the given menu bar with three items, putting a separator before the last one,
 * and acts as the listener for all of them. Captions come from the static labels table, which the
 * static initializer fills when the class loads. The item references are kept so that
 * actionPerformed can tell which item fired.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuController implements ActionListener
{
	/**
	 * labels is static, so it is filled when the class is initialized, before this instance field
	 * is created, even though it is declared further down.
	 */
	protected JMenu menu =  new JMenu(labels[2]);
	protected JMenuItem openItem;
	protected JMenuItem closeItem;
	protected JMenuItem saveItem;
	
	public MenuController(JMenuBar bar)
	{
		try
		{
			bar.add(menu);
			this.openItem = createItem(menu, labels[1]);
			this.saveItem = createItem(menu, labels[0]);
			menu.addSeparator();
			this.closeItem = createItem(menu, labels[3]);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	protected JMenuItem createItem(JMenu menu, String text)
	{
		try
		{
			JMenuItem item = new JMenuItem(text);
			menu.add(item);
			// Registering this controller sends every created item's clicks to actionPerformed. On
			// failure the error is logged and null is returned.
			item.addActionListener(this);
			return item;	
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			SharedApplicationData.singleton().getComponentManager();
				
			// The clicked item is identified by comparing the event source by identity with the
			// stored item references.
			if (event.getSource() == closeItem)
				return;
			else if (event.getSource() == openItem)
				return;
			else if (event.getSource() == saveItem)
				return;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public static int flag;
	private static final String[] labels;
	static
	{
		String[] a = new String[4];
		a[0] = decode("");
		a[1] = decode("");
		a[2] = decode("");
		a[3] = decode("");
		labels = a;
	}

	/**
	 * XORs each character with a key that depends on its position mod 5, cycling through five
	 * keys. For example, index 7 uses the case 2 key. The result is interned so that equal strings
	 * share one instance.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 113;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
