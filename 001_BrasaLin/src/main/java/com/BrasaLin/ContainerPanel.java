package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;

/** A column of rows [status][button], one per StringTriple; a button tells the listeners its row's triple. */
public class ContainerPanel extends LinearLayoutWidget implements ActionListener
{
	protected final ArrayList<ActionRow> m_rows = new ArrayList<ActionRow>();
	protected final GenericObjectListener m_listener = new GenericObjectListener();

	public ContainerPanel(int margin, String title)
	{
		super(Direction.Vertical, margin, title);
	}

	public GenericObjectListener getListener()
	{
		return m_listener;
	}

	public ActionRow addRow(StringTriple model)
	{
		ActionRow row = new ActionRow(this);
		row.model = model;
		row.layout = createHorizontal(0, null, 0);
		row.statusLabel = new JLabel(model.primary);
		row.layout.addComponent(row.statusLabel, 10);
		row.actionButton = row.layout.createButton(model.secondary, this, 0);
		m_rows.add(row);
		return row;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		for(ActionRow row : m_rows)
			if(row.actionButton == event.getSource())
				m_listener.broadcast(this, row.model);
	}
}
