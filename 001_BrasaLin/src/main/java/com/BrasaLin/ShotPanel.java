/*
 * Holds one ToolPanel row titled with the pattern name; MainWindow.showRow lays out its button,
 * label and table state and binds the button to load. load reads the pattern file from the
 * project's Pattern folder into the row's table, marks the row active and shows its row count,
 * e.g. "name: 42".
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;

/** A shot pattern of the project (a table file in its Pattern folder) in a table view; the row's button reads it again. */
public class ShotPanel extends JPanel
{
	protected final String m_name;
	protected final ArrayList<ToolPanel> m_rows = new ArrayList<ToolPanel>();

	public ShotPanel(String name)
	{
		super(new BorderLayout());
		m_name = name;
		ToolPanel row = new ToolPanel(this);
		row.title = name;
		MainWindow.showRow(this, row.button, row.label, row.state, () -> load(row));
		m_rows.add(row);
		load(row);
	}

	protected void load(ToolPanel row)
	{
		try
		{
			row.table.loadBinary(new File(new File(AppContext.getInstance().projectPath(), Pecos.Pattern), row.title).getPath());
			row.active = true;
			row.label.setText(row.title + ": " + row.table.row_count());
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}

		// Outside the try, so the view gets a fresh model over the row's table even when the read
		// failed.
		row.state.getTable().setModel(new SurveyTableModel(row.table));
	}
}
