/*
 * Shows the job table above a bottom row holding the memory monitor and a Delete button. Delete
 * passes the table's selected row indices straight to the model's deleteJobs. No row sorter is
 * installed, so those view indices equal model indices.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The program's status: its free memory and the workspace's jobs, whose selected rows the button deletes. */
public class StatusComponent extends JPanel implements ActionListener
{
	protected final MemoryMonitorWidget m_memory = new MemoryMonitorWidget(1);
	protected final JobTableModel m_jobs = new JobTableModel();
	protected final JTable m_table = new JTable(m_jobs);
	protected final JButton m_deleteButton = new JButton("Delete");

	public StatusComponent()
	{
		super(new BorderLayout());

		try
		{
			// getColumn throws when the model has fewer than ten columns; the catch then reports
			// it, and the rest of the layout is not added.
			m_table.getColumnModel().getColumn(9).setCellEditor(new CheckBoxActionEditor(new JCheckBox()));
			m_deleteButton.addActionListener(this);
			JPanel bottom = new JPanel(new BorderLayout());
			bottom.add(m_memory, BorderLayout.CENTER);
			bottom.add(m_deleteButton, BorderLayout.EAST);
			add(new JScrollPane(m_table), BorderLayout.CENTER);
			add(bottom, BorderLayout.SOUTH);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		m_jobs.deleteJobs(m_table.getSelectedRows());
	}
}
