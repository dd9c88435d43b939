/*
 * A titled row of two combo boxes picks a header group and a name within it, and broadcasts to its
 * GenericObjectListener whenever the user changes either choice. A dictionary fills the group
 * list, and choosing a group refills the names from that dictionary. Defaults for each pick plane
 * can preset both boxes. Refills made by the code set m_filling, so they broadcast nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;

import javax.swing.JComboBox;

/** Chooses a header key: its name and its value type, under a title. */
public class RuntimeFlags3 extends LinearLayoutWidget implements ActionListener
{
	protected JComboBox<String> m_nameCombo = new JComboBox<String>();
	protected JComboBox<String> m_valueCombo = new JComboBox<String>();
	protected GenericObjectListener m_listener = new GenericObjectListener();
	/**
	 * Each entry is the {name, value} pair that select receives.
	 */
	protected final EnumMap<PickPlaneEnum, String[]> m_defaults = new EnumMap<PickPlaneEnum, String[]>(PickPlaneEnum.class);
	protected EnsembleHeaderDictionary m_dictionary;
	/** Set while the lists are refilled, when their selection changes tell no listener. */
	protected boolean m_filling;

	public RuntimeFlags3(int margin, String title)
	{
		super(Direction.Horizontal, margin, title);
		addComponent(m_nameCombo, 10);
		addComponent(m_valueCombo, 5);
		m_nameCombo.addActionListener(this);
		m_valueCombo.addActionListener(this);
	}

	public GenericObjectListener getListener()
	{
		return m_listener;
	}

	public void select(String name, String value)
	{
		// Name comes before value because choosing the name can refill the value list; the value
		// is then chosen in the refilled list.
		select(m_nameCombo, name);
		select(m_valueCombo, value);
	}

	static private void select(JComboBox<String> combo, String item)
	{
		// An item missing from the list is added first, so the given name or value is always
		// shown, even without a dictionary.
		if(((javax.swing.DefaultComboBoxModel<String>) combo.getModel()).getIndexOf(item) < 0)
			combo.addItem(item);

		combo.setSelectedItem(item);
	}

	/** The key chosen for the pick plane by setPickPlane. */
	public void setDefault(PickPlaneEnum plane, String name, String value)
	{
		m_defaults.put(plane, new String[] {name, value});
	}

	public void setPickPlane(PickPlaneEnum plane)
	{
		if(m_defaults.containsKey(plane))
			select(m_defaults.get(plane)[0], m_defaults.get(plane)[1]);
	}

	/** Offers the dictionary's groups as names and the names of the selected group as values. */
	public void setDictionary(EnsembleHeaderDictionary dictionary)
	{
		m_dictionary = dictionary;
		m_filling = true;
		// The old group stays selected when the new dictionary still has it.
		Object name = m_nameCombo.getSelectedItem();
		m_nameCombo.removeAllItems();
		for(String group : dictionary.getGroups())
			m_nameCombo.addItem(group);
		if(name != null)
			m_nameCombo.setSelectedItem(name);
		fillValues();
		m_filling = false;
	}

	/** Offers the names of the selected group as values, keeping the chosen one when the group has it. */
	protected void fillValues()
	{
		// Saves and restores the flag, so a call from setDictionary leaves it set and a call from
		// actionPerformed leaves it clear.
		boolean filling = m_filling;
		m_filling = true;
		Object value = m_valueCombo.getSelectedItem();
		m_valueCombo.removeAllItems();
		if(m_nameCombo.getSelectedItem() != null)
			for(String name : m_dictionary.getNames((String)m_nameCombo.getSelectedItem()))
				m_valueCombo.addItem(name);
		if(value != null)
			m_valueCombo.setSelectedItem(value);
		m_filling = filling;
	}

	public String getSelectedName()
	{
		return (String) m_nameCombo.getSelectedItem();
	}

	public String getSelectedValue()
	{
		return (String) m_valueCombo.getSelectedItem();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Ignores the events that a refill's own removals and additions fire.
		if(m_filling)
			return;
		if(event.getSource() == m_nameCombo && m_dictionary != null)
			fillValues();
		m_listener.broadcast(this, null);
	}
}
