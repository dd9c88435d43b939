/*
 * A combo box of names that reports each action event to its GenericObjectListener, with the
 * chosen name as the value. setItems swaps the list while trying to keep the current choice.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

import java.util.ArrayList;

import javax.swing.JComboBox;

/** A chooser of one name (such as a column) out of a list. */
public class Flags7 extends JComboBox<String>
{
	static public int mode;
	static public int state;
	static public int counter;

	protected final GenericObjectListener m_notifier = new GenericObjectListener();

	/** The notifier tells its listeners (source: this chooser) when the choice changes. */
	public Flags7()
	{
		// Registered once here, so every action event, whether it comes from the user or from code
		// that changes the selection, is broadcast with getValueString's current value.
		addActionListener(event -> m_notifier.broadcast(this, getValueString()));
	}

	public GenericObjectListener getNotifier()
	{
		return m_notifier;
	}

	/** The caption shows as the chooser's tooltip. */
	public void setCaption(String caption)
	{
		setToolTipText(caption);
	}

	public void setItems(ArrayList<String> items)
	{
		// The choice is saved before removeAllItems clears it and is put back by value afterwards;
		// a name missing from the new list is not restored.
		Object selected = getSelectedItem();
		removeAllItems();

		for(String item : items)
			addItem(item);

		if(selected != null)
			setSelectedItem(selected);
	}

	/** The chosen name, "" when there is none. */
	public String getValueString()
	{
		Object selected = getSelectedItem();
		return selected != null ? selected.toString() : "";
	}
}
