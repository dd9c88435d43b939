/*
 * Adds a menu with one item to a given menu bar and answers clicks on that item by constructing a
 * HelpWindow. Menu and item titles come from the strings table. A static initializer fills that
 * table before any instance exists, so the instance field initializers can read it. Each step
 * passes exceptions to ExceptionMonitor instead of letting them escape.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Class HelpMenu2
 */
public class HelpMenu2 implements ActionListener {

	protected JMenu fileMenu = new JMenu(strings[0]);
	protected JMenuItem openItem;
	protected JMenu helpMenu = new JMenu(strings[2]);
	/**
	 * Filled once by the static block. Slots 0 and 2 title the two menus, slot 1 titles the item,
	 * and slot 3 is the message used by raiseError.
	 */
	private static final String[] strings;

	/**
	 * Constructor
	 */
	public HelpMenu2(JMenuBar menuBar) {
		try {
			menuBar.add(fileMenu);
			// createItem returns null on failure, and then no click can match openItem.
			openItem = createItem(fileMenu, strings[1]);
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}

	/**
	 * Creates menu item and connects it to event listener
	 */
	protected JMenuItem createItem(JMenu parentMenu, String title) {
		try {
			JMenuItem menuItem = new JMenuItem(title);
			parentMenu.add(menuItem);
			menuItem.addActionListener(this);
			return menuItem;
		} catch (Exception error) {
			ExceptionMonitor.add(error);
			return null;
		}
	}
	/**
	 * The exception is caught at once and handed to ExceptionMonitor, so callers never receive it
	 * despite the throws clause.
	 */
	protected void raiseError() throws Exception {		
		try {
			throw new Exception(strings[3]);
		}
		catch (Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Processes events coming from menu items
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent e) {
		try {
			if (e.getSource() == openItem) {
				new HelpWindow();
			}
		} catch (Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	static {
		// Decodes four strings. Each pass XORs every character with a key that repeats every five
		// positions, interns the result and stores it in the next slot. The state i steps from -1
		// up to 2, and then the array is published to strings.
		String[] strArr = new String[4];
		String str = "";
		int i = -1;
		String[] strArr2 = strArr;
		decode:
		while (true) {
			char[] charArray = str.toCharArray();
			int length = charArray.length;
			int i2 = 0;
			while (charArray.length > i2) {
				char c = charArray[i2];
				char c2 = 0;
				switch (i2 % 5) {
					case 0:
						c2 = 'V';
						break;
					case 1:
						c2 = '+';
						break;
					case 2:
						c2 = 'Z';
						break;
					case 3:
						c2 = 4;
						break;
					default:
						c2 = 'B';
						break;
				}
				charArray[i2] = (char) (c ^ c2);
				i2++;
			}
			String str2 = new String(charArray).intern();
			switch (i) {
				case 0:
					strArr2[1] = str2;
					str = "";
					strArr2 = strArr;
					i = 1;
					break;
				case 1:
					strArr2[2] = str2;
					str = "";
					strArr2 = strArr;
					i = 2;
					break;
				case 2:
					strArr2[3] = str2;
					strings = strArr;
					break decode;
				default:
					strArr2[0] = str2;
					str = "";
					strArr2 = strArr;
					i = 0;
					break;
			}
		}
	}
}
