/*
 * Draws into a new RGB image a horizontal white-to-colour gradient, the title at the top left, and
 * min and max at the bottom corners; color and title are read at each render.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** A colour bar: white at the minimum to the colour at the maximum, with the title and both values. */
public class ChartRenderer
{
	public Color color = Color.BLUE;
	protected String m_title = "";

	public void setTitle(String title)
	{
		m_title = title;
	}

	public Image render(int width, int height, double min, double max)
	{
		// Sizes below 1 become 1, because BufferedImage needs positive dimensions.
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setPaint(new GradientPaint(0, 0, Color.WHITE, image.getWidth(), 0, color));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);
		int base = graphics.getFontMetrics().getAscent();
		graphics.drawString(m_title, 2, base);
		graphics.drawString(Double.toString(min), 2, image.getHeight() - 2);
		String text = Double.toString(max);
		// Right-aligned: the text's width plus 2 pixels back from the right edge.
		graphics.drawString(text, image.getWidth() - graphics.getFontMetrics().stringWidth(text) - 2, image.getHeight() - 2);
		graphics.dispose();
		return image;
	}
}
