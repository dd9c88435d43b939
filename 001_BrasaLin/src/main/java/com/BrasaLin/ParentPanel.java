package com.BrasaLin;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/** Rows of parameters: each with an on/off box, a label, a choice and a value. */
public class ParentPanel extends JPanel
{
	public final ArrayList<ControlPanel> rows = new ArrayList<ControlPanel>();

	public ParentPanel()
	{
		super(new GridLayout(0, 4));
	}

	public ControlPanel addRow()
	{
		ControlPanel row = new ControlPanel(this);
		add(row.enabledBox);
		add(row.labelField);
		add(row.options);
		add(row.valueField);
		rows.add(row);
		return row;
	}
}
