package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/** Chooses a header key: its name and its value type, under a title. */
public class RuntimeFlags3 extends LinearLayoutWidget implements ActionListener
{
	protected JComboBox<String> m_nameCombo = new JComboBox<String>();
	protected JComboBox<String> m_valueCombo = new JComboBox<String>();
	protected GenericObjectListener m_listener = new GenericObjectListener();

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
		select(m_nameCombo, name);
		select(m_valueCombo, value);
	}

	static private void select(JComboBox<String> combo, String item)
	{
		if(((javax.swing.DefaultComboBoxModel<String>) combo.getModel()).getIndexOf(item) < 0)
			combo.addItem(item);

		combo.setSelectedItem(item);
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
		m_listener.broadcast(this, null);
	}
}
