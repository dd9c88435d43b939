/*
 * Every action event of the combo box, from picking an item or committing typed text, is passed on
 * as a broadcast with this selector as source and no payload, so listeners read the name back
 * through getSelection.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/** Names a group: an editable combo box under a title; tells its listeners of each change. */
public class GroupSelector extends LinearLayoutWidget implements ActionListener
{
	protected JComboBox<String> m_combo = new JComboBox<String>();
	protected GenericObjectListener m_changeListener = new GenericObjectListener();

	public GroupSelector(int margin, String title)
	{
		super(Direction.Vertical, margin, title);
		m_combo.setEditable(true);
		m_combo.addActionListener(this);
		addComponent(m_combo, 0);
	}

	public GenericObjectListener getChangeListener()
	{
		return m_changeListener;
	}

	public String getSelection()
	{
		Object selected = m_combo.getSelectedItem();
		// Nothing selected gives an empty string, so callers never get null.
		return selected != null ? selected.toString() : "";
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		m_changeListener.broadcast(this, null);
	}
}
