/*
 * Stacks two buttons in a one-column grid with 4-pixel gaps. Each click builds a fresh exporter
 * and starts it through AppContext.runTask; the text export goes by way of ExportAction.
 */
package com.BrasaLin;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/** The exports of the project: its trace table as text (ExportAction) and its velocities as SEG-Y (SegyVelocityExporter). */
public class ExportPanel extends JPanel
{
	protected final JButton m_tracesButton = new JButton("Trace table as text");
	protected final JButton m_velocitiesButton = new JButton("Velocities as SEG-Y");

	public ExportPanel()
	{
		super(new GridLayout(0, 1, 4, 4));
		add(m_tracesButton);
		add(m_velocitiesButton);
		// The returned thread is dropped, so the click does not wait for the export to finish.
		m_tracesButton.addActionListener(event -> new ExportAction().run());
		m_velocitiesButton.addActionListener(event -> AppContext.getInstance().runTask(new SegyVelocityExporter()));
	}
}
