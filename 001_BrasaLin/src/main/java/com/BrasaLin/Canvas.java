package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** The back buffer a plot is drawn into: an image of the plot area with a border of margin pixels on each side. */
public class Canvas
{
	protected final int m_margin;
	protected BufferedImage m_image;

	public Canvas(int margin)
	{
		m_margin = margin;
	}

	/** Sizes the image to the transform's plot area plus the border, clears it white and returns its graphics with the origin at the plot area's corner. */
	public Graphics2D begin(Transform transform)
	{
		int width = transform.m_width + 2 * m_margin;
		int height = transform.m_height + 2 * m_margin;

		if(m_image == null || m_image.getWidth() != width || m_image.getHeight() != height)
			m_image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		Graphics2D graphics = m_image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, height);
		graphics.translate(m_margin, m_margin);
		return graphics;
	}

	public BufferedImage getImage()
	{
		return m_image;
	}
}
