/*
 * A small frame, shown as soon as it is built, that takes a column name and a number. "Set value"
 * asks the application context to set that column to the number. "Add column" asks it to apply the
 * number as the column's default. The window is disposed when closed.
 */
package com.BrasaLin;

import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

/** Column tools for the shot and receiver tables: set a column to one value in both, or add it where it is missing. */
public class ToolsWindow extends JFrame implements ActionListener
{
	protected final JTextField m_column;
	protected final JTextField m_value;
	protected final JButton m_setButton;
	protected final JButton m_addButton;

	public ToolsWindow()
	{
		super("Column tools");
		// Vertical layout with a margin of 5: the two labelled fields first, then a horizontal row
		// holding both buttons, with this window as their listener.
		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		m_column = layout.createSubTextField("Column", "", null);
		m_value = layout.createSubTextField("Value", "0", null);
		LinearLayoutWidget buttons = layout.createHorizontal(0, null, 0);
		m_setButton = buttons.createButton("Set value", this, 0);
		m_addButton = buttons.createButton("Add column", this, 0);
		setContentPane(layout);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The value is parsed with extractDouble, passing 0.0, -1e20 and 1e20.
		double value = Tools_Widget.extractDouble(m_value, 0.0, -1e20, 1e20);

		// Any event that does not come from the set button is treated as "Add column".
		if(event.getSource() == m_setButton)
			AppContext.getInstance().setColumnValue(m_column.getText(), value);
		else
			AppContext.getInstance().setDefaultColumnValue(m_column.getText(), value);
	}
}
