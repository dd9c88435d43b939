/*
 * Maps between world and pixel coordinates with one linear formula per axis. The setters only
 * store their inputs. update() must run after any of them to recompute the scales and offsets that
 * the getters and both toWorld methods read; until then they return values from the last update or
 * the defaults.
 */
package com.BrasaLin;

/** Maps world coordinates onto a plot area of width x height pixels: px = scaleX*x + offsetX, py = scaleY*y + offsetY. */
public class Transform
{
	static public boolean flag;

	protected int m_width = 1;
	protected int m_height = 1;
	protected PlotDirection m_direction = PlotDirection.Normal;
	protected double m_minX = 0.0;
	protected double m_maxX = 1.0;
	protected double m_minY = 0.0;
	protected double m_maxY = 1.0;
	protected double m_scaleX = 1.0;
	protected double m_offsetX = 0.0;
	protected double m_scaleY = 1.0;
	protected double m_offsetY = 0.0;

	public void setSize(int width, int height)
	{
		m_width = width;
		m_height = height;
	}

	public void setDirection(PlotDirection direction)
	{
		m_direction = direction;
	}

	public void setXRange(double min, double max)
	{
		m_minX = min;
		m_maxX = max;
	}

	public void setYRange(double min, double max)
	{
		m_minY = min;
		m_maxY = max;
	}

	/** Computes the mapping: the ranges fill the area (Basemap: one scale for both, centred); Y grows upward except when Inverted. */
	public void update()
	{
		// For example, 400 by 200 pixels over 0..100 gives 4 and 2. A range whose min equals its
		// max divides by zero in double and gives an infinite or NaN scale.
		m_scaleX = m_width / (m_maxX - m_minX);
		m_scaleY = m_height / (m_maxY - m_minY);

		if(m_direction == PlotDirection.Basemap)
			m_scaleX = m_scaleY = Math.min(m_scaleX, m_scaleY);

		// Pixel rows grow downward, so the negative scale draws larger Y values higher.
		if(m_direction != PlotDirection.Inverted)
			m_scaleY = -m_scaleY;

		// These offsets put the range midpoint at the area centre: with Basemap scale 2 they are
		// 100 and 200.
		m_offsetX = (m_width - m_scaleX * (m_minX + m_maxX)) / 2.0;
		m_offsetY = (m_height - m_scaleY * (m_minY + m_maxY)) / 2.0;
	}

	public double scaleX()
	{
		return m_scaleX;
	}

	public double offsetX()
	{
		return m_offsetX;
	}

	public double scaleY()
	{
		return m_scaleY;
	}

	public double offsetY()
	{
		return m_offsetY;
	}

	public double toWorldX(int pixelX)
	{
		return (pixelX - m_offsetX) / m_scaleX;
	}

	public double toWorldY(int pixelY)
	{
		return (pixelY - m_offsetY) / m_scaleY;
	}
}
