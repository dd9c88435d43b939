/*
 * Opens a dialog around one VelocityProfile. display refills the profile's depth and range tables
 * and its summary, and the Compute button recalculates the profile and then displays again. Errors
 * from Compute are reported and also shown in the summary label.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The project's layered model through a VelocityProfile: the elevation and velocity ranges of its layers, and Compute,
 * which writes the profile's datum times (column DatumTime) into the shot and receiver tables.
 */
public class ResultsDialog extends JDialog implements ActionListener
{
	protected final VelocityProfile m_profile = new VelocityProfile(new LayerModel());
	protected final JTable m_depths = new JTable();
	protected final JTable m_ranges = new JTable();
	protected final JLabel m_description = new JLabel(" ");
	protected final JButton m_compute;

	public ResultsDialog(boolean modal)
	{
		super((Frame) null, "Velocity profile", modal);
		// Set before any recalculate, so the computed times go into that column.
		m_profile.columnName = "DatumTime";
		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		layout.addComponent(new JScrollPane(m_depths), 10);
		layout.addComponent(new JScrollPane(m_ranges), 10);
		layout.addComponent(m_description, 0);
		m_compute = layout.createHorizontal(0, null, 0).createButton("Compute", this, 0);
		setContentPane(layout);
		setSize(500, 450);
		setLocationRelativeTo(null);
	}

	/** Shows the model's ranges as they are now. */
	public void display()
	{
		// The tables are filled before they are wrapped, so the new models see their current
		// contents.
		m_profile.fillDepthTable();
		m_profile.fillRangeTable();
		m_depths.setModel(new SurveyTableModel(m_profile.depthTable));
		m_ranges.setModel(new SurveyTableModel(m_profile.rangeTable));
		m_description.setText(m_profile.getDescription() + " " + m_profile.getDepthDescription() + " " + m_profile.getScaleText());
		// When the dialog is modal, this call blocks the caller until the dialog closes.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			m_profile.recalculate();
			display();
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
			// String.valueOf turns a missing message into the text null instead of failing.
			m_description.setText(String.valueOf(exception.getMessage()));
		}
	}
}
