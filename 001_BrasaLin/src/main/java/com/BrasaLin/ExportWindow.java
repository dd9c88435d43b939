/*
 * Shows itself as soon as it is constructed: it builds the layout, packs, centres on screen and
 * appears, and closing it disposes only this frame. actionPerformed reuses
 * ExportComponent.exportFolder for Browse and for the folder check. It then writes the shot table
 * and after it the receiver table with exportColumn, under the fixed file names, inside that
 * folder. Any exception is recorded in ExceptionMonitor and its message is shown in the status.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** Writes the project's shot and receiver tables as comma-separated text files (SHOT_FILE, RECEIVER_FILE) into a folder. */
public class ExportWindow extends JFrame implements ActionListener
{
	static public final String SHOT_FILE = "shots.csv";
	static public final String RECEIVER_FILE = "receivers.csv";

	protected final JTextField m_folder;
	protected final JButton m_browseButton;
	protected final JButton m_exportButton;
	protected final JLabel m_status = new JLabel(" ");

	public ExportWindow()
	{
		super("Export tables");
		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		m_folder = layout.createSubTextField("Folder", "", null);
		LinearLayoutWidget buttons = layout.createHorizontal(0, null, 0);
		m_browseButton = buttons.createButton("Browse", this, 0);
		m_exportButton = buttons.createButton("Export", this, 0);
		layout.addComponent(m_status, 0);
		setContentPane(layout);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			String folder = ExportComponent.exportFolder(event, m_browseButton, m_folder, m_status);

			if(folder == null)
				return;

			AppContext.getInstance().shotTable().exportColumn(new File(folder, SHOT_FILE).getPath());
			// This runs only after the shot file was written; a failure there skips both this file
			// and the Written status.
			AppContext.getInstance().receiverTable().exportColumn(new File(folder, RECEIVER_FILE).getPath());
			m_status.setText("Written");
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
			// The message of whichever export failed replaces the status, so the label shows the
			// error and not Written.
			m_status.setText(exception.getMessage());
		}
	}
}
