/*
 * Swing panel that shows a single image over a solid pale yellow fill, centred when it fits. The
 * image can be loaded from a file, set directly or cleared, and each of these calls repaint so
 * paintComponent redraws. Exceptions are passed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
	protected BufferedImage image;
	protected Color background = new Color(0xff, 0xff, 0xC8);
	
	/**
	 *	Load image from file.
	 */
	public void loadImage(String path)
	{
		try
		{
			File file;
			
			// Cleared before reading, so a missing file or a failed read leaves the panel blank
			// instead of showing the previous image.
			image = null;
			file = new File(path);
			if (Transform.flag)
				return;
			if (file.exists())
				image = ImageIO.read(file);
			repaint();
		}
		catch(Exception e)   
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 *	Set displayed image.
	 */
	public void setImage(BufferedImage image)
	{
		try
		{
			this.image = image;
			repaint();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 *	Clear displayed image.
	 */
	public void clearImage()
	{
		try
		{
			this.image = null;	
			repaint();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}	
	
	/**
	 *	Paint the background and the image centered in the panel.
	 */
	@Override
	public void paintComponent(Graphics graphics)
	{
		try
		{
			int width, height, x, y;
			
			Graphics2D g2 = (Graphics2D)graphics;
			width = getSize().width;
			height = getSize().height;
			g2.setColor(background);
			g2.fillRect(0, 0, width, height);
			if (image != null)
			{
				// The image is centred only when the panel is larger. With a panel 400 wide and an
				// image 300 wide, x = 50. An image wider than the panel is drawn from x = 0 and
				// cut off on the right.
				x = width > image.getWidth() ? (width - image.getWidth()
						) / 2
						: 0;
				y = height > image.getHeight() ? (height - image.getHeight()
						) / 2
						: 0;
				g2.drawImage(image, x, y, null);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
