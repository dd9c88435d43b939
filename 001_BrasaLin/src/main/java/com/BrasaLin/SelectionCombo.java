/*
 * A string combo box that reports changes through a GenericObjectListener rather than Swing
 * listeners: it listens to its own action events and rebroadcasts them with itself as sender.
 * m_updating mutes those broadcasts while setItems rebuilds the list, and the final restore of the
 * old choice runs with broadcasts on again.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

/** A combo box of names that tells its listeners when the choice changes. */
public class SelectionCombo extends JComboBox<String> implements ActionListener
{
	protected GenericObjectListener m_changeListener = new GenericObjectListener();
	/**
	 * True only inside setItems, where removing and adding items fire action events that must not
	 * reach the listeners.
	 */
	protected boolean m_updating = false;

	public SelectionCombo(String selection)
	{
		addItem(selection);
		addActionListener(this);
	}

	public GenericObjectListener getChangeListener()
	{
		return m_changeListener;
	}

	/** Replaces the names, keeping the choice when it is still one of them. */
	public void setItems(ArrayList<String> items)
	{
		String selection = getSelection();
		m_updating = true;
		removeAllItems();

		for(String item : items)
			addItem(item);

		m_updating = false;
		setSelection(selection);
	}

	public void setSelection(String selection)
	{
		setSelectedItem(selection);
	}

	public String getSelection()
	{
		Object selected = getSelectedItem();
		// An empty list has no selected item; the empty string is returned then, so callers never
		// receive null.
		return selected != null ? selected.toString() : "";
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if(!m_updating)
			m_changeListener.broadcast(this, null);
	}
}
