/*
 * Two check boxes whose states combine into a bit mask: points alone gives 1, lines alone 2, both
 * POINTS | LINES = 3, neither 0.
 */
package com.BrasaLin;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** How a series is drawn: as points, as a line, or both. */
public class SeriesOptionsPanel extends JPanel
{
	static public final int POINTS = 1;
	static public final int LINES = 2;

	protected final JCheckBox m_points = new JCheckBox("Points", true);
	protected final JCheckBox m_lines = new JCheckBox("Lines");

	public SeriesOptionsPanel()
	{
		add(m_points);
		add(m_lines);
	}

	public int getOptions()
	{
		return (m_points.isSelected() ? POINTS : 0) | (m_lines.isSelected() ? LINES : 0);
	}
}
