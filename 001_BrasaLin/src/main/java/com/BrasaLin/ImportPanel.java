/*
 * Each Load press builds a new SegyLoadStep from the pane's current dictionary and file and starts
 * it through AppContext.runTask; the button handler drops the returned Thread, which only other
 * callers of load can use.
 */
package com.BrasaLin;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/** A SEG-Y import: the file and its dictionary (SegyTabbedPane); Load adds the file's traces to the project (SegyLoadStep). */
public class ImportPanel extends JPanel
{
	protected final SegyTabbedPane m_segy = new SegyTabbedPane();
	protected final JButton m_loadButton = new JButton("Load");

	public ImportPanel()
	{
		super(new BorderLayout());
		add(m_segy, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(m_loadButton);
		add(buttons, BorderLayout.SOUTH);
		m_loadButton.addActionListener(event -> load());
	}

	protected Thread load()
	{
		SegyLoadStep step = new SegyLoadStep();
		step.segyDictionary = m_segy.segyDictionary;
		step.segys.add(m_segy.segy);
		return AppContext.getInstance().runTask(step);
	}
}
