/*
 * Renders offscreen: begin makes a fresh image, cleared to the background and shifted by the
 * margin, that callers draw into. paintComponent then copies the last such image at the
 * component's origin.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** The surface a plot's layers are drawn on, with a border of margin pixels around the plot area; it shows its last image. */
public class Canvas extends JComponent
{
	protected final int m_margin;
	protected Color m_background = Color.WHITE;
	protected BufferedImage m_image;

	public Canvas(int margin)
	{
		m_margin = margin;
	}

	/** Starts a new image for a plot area of width x height; the graphics have (0,0) at the plot area's corner. */
	public Graphics2D begin(int width, int height)
	{
		// The image is one margin wider on each side: margin 30 and a 100x50 area give 160x110.
		m_image = new BufferedImage(width + 2 * m_margin, height + 2 * m_margin, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = m_image.createGraphics();
		graphics.setColor(m_background);
		// The fill comes before the translate, so the margin is painted too.
		graphics.fillRect(0, 0, m_image.getWidth(), m_image.getHeight());
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.translate(m_margin, m_margin);
		return graphics;
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		if(m_image != null)
			graphics.drawImage(m_image, 0, 0, null);
	}
}
