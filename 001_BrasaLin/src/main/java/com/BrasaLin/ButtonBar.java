package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/** A row of buttons of a fixed size; pressing one tells the listeners its ButtonData. */
public class ButtonBar extends LinearLayoutWidget implements ActionListener
{
	protected final ArrayList<ButtonDescriptor> m_buttons = new ArrayList<ButtonDescriptor>();
	protected final GenericObjectListener m_listener = new GenericObjectListener();

	public ButtonBar(int margin)
	{
		super(Direction.Horizontal, margin, null);
	}

	public GenericObjectListener getListener()
	{
		return m_listener;
	}

	public ButtonDescriptor addButton(ButtonData data, String label, ImageIcon icon, int width, int height)
	{
		ButtonDescriptor descriptor = new ButtonDescriptor(this);
		descriptor.data = data;
		descriptor.label = label;
		descriptor.icon = icon;
		descriptor.width = width;
		descriptor.height = height;
		JButton button = new JButton(label, icon);
		button.setPreferredSize(new Dimension(width, height));
		button.addActionListener(this);
		descriptor.component = button;
		addComponent(button, 0);
		m_buttons.add(descriptor);
		return descriptor;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		for(ButtonDescriptor descriptor : m_buttons)
			if(descriptor.component == event.getSource())
				m_listener.broadcast(this, descriptor.data);
	}
}
