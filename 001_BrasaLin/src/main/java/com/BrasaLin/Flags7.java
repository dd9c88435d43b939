package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JComboBox;

/** A chooser of one name (such as a column) out of a list. */
public class Flags7 extends JComboBox<String>
{
	static public int mode;
	static public int state;
	static public int counter;

	public void setItems(ArrayList<String> items)
	{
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
