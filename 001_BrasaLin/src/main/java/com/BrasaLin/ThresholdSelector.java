/*
 * A vertical widget with one text field, "Threshold", that starts at "0".
 */
package com.BrasaLin;

import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JTextField;

/** Enters a threshold, a number of at least 0. */
public class ThresholdSelector extends LinearLayoutWidget
{
	protected JTextField m_field;

	public ThresholdSelector(int margin)
	{
		super(Direction.Vertical, margin, null);
		m_field = createSubTextField("Threshold", "0", null);
	}

	public double getThreshold()
	{
		// Parsed with Tools_Widget.extractDouble, passing 0, 0 and Double.MAX_VALUE after the
		// field. The class comment states that the value is at least 0.
		return Tools_Widget.extractDouble(m_field, 0, 0, Double.MAX_VALUE);
	}
}
