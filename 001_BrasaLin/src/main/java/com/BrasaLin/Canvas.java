package com.BrasaLin;

/** The surface a plot's layers are drawn on, with a border of margin pixels around the plot area. */
public class Canvas
{
	protected final int m_margin;

	public Canvas(int margin)
	{
		m_margin = margin;
	}
}
