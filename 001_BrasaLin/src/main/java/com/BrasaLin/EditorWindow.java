/*
 * Builds a ColumnDefinition2 on the shot or receiver table and starts it with one row; Add appends
 * more rows. Apply hands the rows to ColumnDefinition2.apply and then closes the window.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** A window adding columns to the shot table (or the receiver table): Add gives a row for a column, Apply adds them. */
public class EditorWindow extends JFrame
{
	protected final ColumnDefinition2 m_definition;

	public EditorWindow(boolean receivers)
	{
		super(receivers ? "Receiver columns" : "Shot columns");
		AppContext context = AppContext.getInstance();
		// The table is picked once, when the window opens.
		m_definition = new ColumnDefinition2(receivers ? context.receiverTable() : context.shotTable());
		m_definition.addRow();
		LinearLayoutWidget buttons = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
		buttons.addStretch(10);
		buttons.createButton("Add", event -> m_definition.addRow(), 0);
		buttons.createButton("Apply", event -> apply(), 0);
		add(new JScrollPane(m_definition), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setSize(500, 300);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	protected void apply()
	{
		m_definition.apply();
		// Runs only after apply returns, so an exception from apply leaves the window open.
		dispose();
	}
}
