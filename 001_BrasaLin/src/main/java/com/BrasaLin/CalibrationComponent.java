/*
 * A panel whose text lists each station table's name and column names; it is refilled after the
 * button computes the derived columns, so the new columns appear.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Calibration of the station tables: the button adds the derived ray-parameter columns to both; the text lists their columns. */
public class CalibrationComponent extends JPanel
{
	protected final JTextArea m_columns = new JTextArea(12, 40);
	protected final JButton m_computeButton = new JButton("Compute ray-parameter columns");

	public CalibrationComponent()
	{
		super(new BorderLayout());
		m_columns.setEditable(false);
		m_computeButton.addActionListener(event ->
		{
			TableDerivedColumns.updateAllTables();
			// Relists after the update so the added columns show at once.
			listColumns();
		});
		add(new JScrollPane(m_columns), BorderLayout.CENTER);
		add(m_computeButton, BorderLayout.SOUTH);
		// Fills the list at construction, before any press.
		listColumns();
	}

	protected void listColumns()
	{
		StringBuilder text = new StringBuilder();
		AppContext app = AppContext.getInstance();

		// Shot table first, then receiver table; each gives one line of the form "name: col col
		// ...".
		for(Table_Abstract table : new Table_Abstract[] {app.shotTable(), app.receiverTable()})
		{
			text.append(table.name()).append(':');

			for(int column = 0; column < table.column_count(); ++column)
				text.append(' ').append(table.column_name(column));

			text.append('\n');
		}
		m_columns.setText(text.toString());
	}
}
