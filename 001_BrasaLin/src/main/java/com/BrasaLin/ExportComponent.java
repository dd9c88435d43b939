/*
 * A vertical panel with a folder field, three buttons and a status label, and all three buttons
 * share one listener, actionPerformed. The static exportFolder, which ExportWindow also uses,
 * turns a click into a checked folder or null. The single-project export runs on the calling
 * thread, and its failure is judged by the size of the ExceptionMonitor list before and after. The
 * all-projects export is handed to runTask, with the folder passed through the exporter's
 * baseName.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Exports into a folder the open project's query tables, or the tables of every project with their summary. */
public class ExportComponent extends LinearLayoutWidget implements ActionListener
{
	protected final JTextField m_folder;
	protected final JButton m_browseButton;
	protected final JButton m_projectButton;
	protected final JButton m_allButton;
	protected final JLabel m_status = new JLabel(" ");

	public ExportComponent()
	{
		super(Direction.Vertical, 5, null);
		m_folder = createSubTextField("Folder", "", null);
		LinearLayoutWidget buttons = createHorizontal(0, null, 0);
		m_browseButton = buttons.createButton("Browse", this, 0);
		m_projectButton = buttons.createButton("Export project", this, 0);
		m_allButton = buttons.createButton("Export all projects", this, 0);
		addComponent(m_status, 0);
		addStretch(10);
	}

	/** The folder to export into; none when the event is Browse (it fills the field) or the folder is missing (said in the status). */
	static String exportFolder(ActionEvent event, JButton browseButton, JTextField field, JLabel status)
	{
		if(event.getSource() == browseButton)
		{
			String folder = Tools_Chooser.getDirectory("Export folder");

			if(folder != null)
				field.setText(folder);

			return null;
		}

		// Every button other than Browse is checked here, so an empty or mistyped field stops both
		// exports.
		if(!Tools_FileSystem.exists_path(field.getText()))
		{
			status.setText("No such folder");
			return null;
		}

		return field.getText();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		String folder = exportFolder(event, m_browseButton, m_folder, m_status);

		if(folder == null)
			return;

		AppContext app = AppContext.getInstance();
		ProjectTableExporter exporter = new ProjectTableExporter();

		if(event.getSource() == m_projectButton)
		{
			// The list is counted first; a longer list afterwards is taken as this export's
			// failure, and its newest entry is shown in the status.
			int errors = ExceptionMonitor.exceptions().size();
			exporter.exportTables(folder, app.getProjectName(), app.getDataSource(), null);
			List<Exception> caught = ExceptionMonitor.exceptions();
			m_status.setText(caught.size() > errors ? caught.get(caught.size() - 1).toString() : "Exported " + app.getProjectName());
		}
		else
		{
			// The all-projects path receives the folder through baseName rather than through
			// exportTables' arguments.
			exporter.baseName = folder;
			app.runTask(exporter);
			// This text is set at once, before the task ends, so it does not report completion.
			m_status.setText("Exporting all projects");
		}
	}
}
