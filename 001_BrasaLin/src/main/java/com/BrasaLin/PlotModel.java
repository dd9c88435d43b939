/*
 * Panel whose centre is one table in a scroll pane; callers reach the table through getTable to
 * set its model.
 */
package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** A table view in a scroll pane. */
public class PlotModel extends JPanel
{
	protected final JTable m_table = new JTable();

	public PlotModel()
	{
		super(new BorderLayout());
		add(new JScrollPane(m_table), BorderLayout.CENTER);
	}

	public JTable getTable()
	{
		return m_table;
	}
}
