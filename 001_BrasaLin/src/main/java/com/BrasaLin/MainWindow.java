package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;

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
		row.button.addActionListener(event -> load(row));
		JPanel top = new JPanel();
		top.add(row.button);
		top.add(row.label);
		add(top, BorderLayout.NORTH);
		add(row.model, BorderLayout.CENTER);
		m_rows.add(row);
		load(row);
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
		row.model.getTable().setModel(new SurveyTableModel(row.table));
	}
}
