/*
 * Menu item that carries an integer index given at construction.
 */
package com.BrasaLin;

import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem
{
	public int index = -9999;

	public IndexedMenuItem(int index)
	{
		this.index = index;
	}
	
}  // end IndexedMenuItem Class
