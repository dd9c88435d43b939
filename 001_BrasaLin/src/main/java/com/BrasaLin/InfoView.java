/*
 * The figures are read once in the constructor from AppContext; the view does not update, so a new
 * one is needed after the project changes.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The open project: its name and folder, how many shots, receivers and traces it has, and whether it has unsaved changes. */
public class InfoView extends JPanel
{
	public InfoView()
	{
		// Any number of rows and two columns, so each line call fills one row, caption left and
		// value right, in call order.
		super(new GridLayout(0, 2, 8, 4));
		AppContext context = AppContext.getInstance();
		ITraceTable traces = context.getDataset().traceTable();
		line("Project", context.getProjectName());
		line("Folder", context.getProjectName().isEmpty() ? "" : context.projectPath());
		line("Shots", Integer.toString(context.shotTable().row_count()));
		line("Receivers", Integer.toString(context.receiverTable().row_count()));
		line("Traces", Long.toString(traces == null ? 0 : traces.rowCount()));
		line("Unsaved changes", context.hasUnsavedChanges() ? "yes" : "no");
	}

	protected void line(String caption, String value)
	{
		add(new JLabel(caption));
		add(new JLabel(value));
	}
}
