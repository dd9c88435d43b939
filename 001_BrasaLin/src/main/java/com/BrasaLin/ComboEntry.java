/*
 * Bundles a combo box with its caption, an index and the owning form, all set once in the
 * constructor.
 */
package com.BrasaLin;

import javax.swing.JComboBox;

public class ComboEntry
{
	public JComboBox<String> combo;
	public String label;
	public int index;
	final FormOwner owner;
	
	public ComboEntry(FormOwner owner, String caption, JComboBox combo, int index)
	{
		this.owner = owner;
		label = caption;
		this.index = index;
		this.combo = combo;
	}
}
