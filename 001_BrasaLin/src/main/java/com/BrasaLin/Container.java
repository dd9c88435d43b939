/*
 * Puts a count combo and a Highlight checkbox above a ChartGrid. Choosing a count sets the grid's
 * column count, and toggling the checkbox sets the grid active or not.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/** The receivers' velocities of the refractor layers, one coloured chart per layer (how many: the combo). */
public class Container extends JPanel
{
	protected final ChartGrid m_grid = new ChartGrid(this, 5);
	protected final JComboBox<Integer> m_count = new JComboBox<Integer>(new Integer[] {1, 2, 3, 4, 5});
	protected final JCheckBox m_active = new JCheckBox("Highlight");

	public Container()
	{
		super(new BorderLayout());

		// Any exception while building the controls goes to ExceptionMonitor, so construction
		// still returns a panel, possibly without some of its controls.
		try
		{
			JPanel controls = new JPanel();
			controls.add(m_count);
			controls.add(m_active);
			add(controls, BorderLayout.NORTH);
			add(m_grid, BorderLayout.CENTER);
			m_count.addActionListener(event -> m_grid.setColumnCount((Integer)m_count.getSelectedItem()));
			m_active.addActionListener(event -> m_grid.setActive(m_active.isSelected()));
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
