/*
 * Every field is created whatever the flags say; the flags only hide the Summary, Smoothing and
 * Calibration groups, so every getter always has a widget to read. Statistics starts checked and
 * the other boxes start clear. Each numeric getter passes Tools_Widget.extractDouble a default
 * equal to its field's initial text, plus its own lower and upper bounds. addButtons runs last, so
 * the buttons sit below all three groups.
 */
package com.BrasaLin;

import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The modal options of the Shot menu's commands, in three groups shown on request: the summary's (statistics,
 * totals, dispersion radius and its size), the target size of the velocity smoothing, and the calibration's penalty.
 * A hidden group keeps its defaults; accepted tells whether OK closed the dialog.
 */
public class ShotOptionsDialog extends ParameterDialog
{
	protected final JCheckBox m_statistics;
	protected final JCheckBox m_totals;
	protected final JCheckBox m_dispersionRadius;
	protected final JTextField m_radiusSize;
	protected final JTextField m_targetSize;
	protected final JTextField m_penalty;

	public ShotOptionsDialog(boolean summaryOptions, boolean sizeOptions, boolean penaltyOptions)
	{
		super("Shot options");
		LinearLayoutWidget summary = m_layout.createVertical(0, "Summary", 0);
		m_statistics = summary.createCheckBox("Statistics", 0, null);
		m_statistics.setSelected(true);
		m_totals = summary.createCheckBox("Totals", 0, null);
		m_dispersionRadius = summary.createCheckBox("Dispersion within a radius", 0, null);
		m_radiusSize = summary.createSubTextField("Radius (m)", "500", null);
		summary.setVisible(summaryOptions);
		LinearLayoutWidget size = m_layout.createVertical(0, "Smoothing", 0);
		m_targetSize = size.createSubTextField("Target size (m)", "1000", null);
		size.setVisible(sizeOptions);
		LinearLayoutWidget penalty = m_layout.createVertical(0, "Calibration", 0);
		m_penalty = penalty.createSubTextField("Penalty", "15", null);
		penalty.setVisible(penaltyOptions);
		addButtons();
	}

	public boolean getShowStatistics()
	{
		return m_statistics.isSelected();
	}

	public boolean getShowTotals()
	{
		return m_totals.isSelected();
	}

	public boolean getDispersionRadius()
	{
		return m_dispersionRadius.isSelected();
	}

	public double getRadiusSize()
	{
		// Default 500 with bounds 10 to 100000; a hidden Summary group still yields the initial
		// 500.
		return Tools_Widget.extractDouble(m_radiusSize, 500.0, 10.0, 100000.0);
	}

	public double getTargetSize()
	{
		// Default 1000 with bounds 10 to 100000, matching the field's initial text.
		return Tools_Widget.extractDouble(m_targetSize, 1000.0, 10.0, 100000.0);
	}

	public double getPenalty()
	{
		// Default 15 with bounds 0 to 1000; unlike the two sizes, 0 is accepted here.
		return Tools_Widget.extractDouble(m_penalty, 15.0, 0.0, 1000.0);
	}
}
