/*
 * Shows one SPS table file of the open project. The constructor builds a LibraryPanel row, puts
 * its button and status label above its table view, and loads the file once; after that the button
 * reloads it. load reads the binary file at projectPath/SPS/name and records in the row's status
 * either the row count or the error message.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** An SPS table of the project (a table file in its SPS folder) in a table view, with its status; the row's button reads it again. */
public class MainWindow extends JPanel
{
	protected final ArrayList<LibraryPanel> m_rows = new ArrayList<LibraryPanel>();

	public MainWindow(String name)
	{
		super(new BorderLayout());
		LibraryPanel row = new LibraryPanel(this);
		row.title = name;
		// The lambda captures this row, so every click reloads the same file.
		showRow(this, row.button, row.label, row.model, () -> load(row));
		m_rows.add(row);
		load(row);
	}

	/** Puts the row's button and status above its table view; the button runs load. */
	static void showRow(JPanel panel, JButton button, JLabel label, PlotModel view, Runnable load)
	{
		button.addActionListener(event -> load.run());
		JPanel top = new JPanel();
		top.add(button);
		top.add(label);
		panel.add(top, BorderLayout.NORTH);
		panel.add(view, BorderLayout.CENTER);
	}

	protected void load(LibraryPanel row)
	{
		try
		{
			row.table.loadBinary(new File(new File(AppContext.getInstance().projectPath(), Pecos.SPS), row.title).getPath());
			row.enabled = true;
			row.status = row.title + ": " + row.table.row_count();
		}
		catch(Exception exception)
		{
			row.enabled = false;
			row.status = exception.getMessage();
		}

		row.label.setText(row.status);
		// Runs after a failure too, so the view always shows whatever the row's table currently
		// holds.
		row.model.getTable().setModel(new SurveyTableModel(row.table));
	}
}
