/*
 * Draws a bar histogram of the counts in model on a base-10 logarithmic vertical scale and reports
 * which bar the mouse is over. paintComponent lays the bars out from the panel width, stores each
 * bar's centre x in barPositions and sets painted only after a complete draw. mouseMoved uses
 * those centres to find the nearest bar, stores it in selectedIndex and broadcasts through
 * selectionListener, so listeners read the selection from this panel. Mouse moves before the first
 * complete paint are ignored.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class LogHistogramPanel extends JPanel implements MouseMotionListener
{

/**
 * Counts to plot, one bar per element of counts; while null, paint only fills the background.
 */
public DataSeries model = null;
/**
 * Cleared at the start of each paint and set at its end, so a paint that throws leaves mouse
 * tracking off until the next complete paint.
 */
public boolean painted = false;
/**
 * Centre x of each bar from the last paint; paint resizes it to the length of the model's counts.
 */
public int[] barPositions = new int[100];
public Color backgroundColor;
public GenericObjectListener selectionListener = new GenericObjectListener();
public int selectedIndex = 0;
final PageSelectionWidget host;

// Title drawn below the horizontal axis
private static final String AXIS_TITLE = decode("");

public LogHistogramPanel(PageSelectionWidget host) {
	super();
	this.host = host;
	addMouseMotionListener(this);
}

public void mouseDragged(MouseEvent event) {

}

public void mouseMoved(MouseEvent event) {
	try {
		if (!painted)
			return;
		// select the bar closest to the mouse pointer
		selectedIndex = 0;
		// Strict less-than keeps the earlier bar on a tie: with centres 100 and 120, x = 110
		// selects index 0.
		int minDistance = 100000;
		for (int index = 0; index < barPositions.length; index++) {
			int distance = Math.abs(event.getX() - barPositions[index]);
			if (distance < minDistance) {
				minDistance = Math.abs(event.getX() - barPositions[index]);
				selectedIndex = index;
			}
		}
		// The event carries no data; listeners read selectedIndex from this panel.
		selectionListener.broadcast(this, null);

	} catch (Exception exception) {
		ExceptionMonitor.add(exception);
	}
}

public void paintComponent(Graphics graphics) {
	try {
		painted = false;
		Dimension dim = getSize();
		Graphics2D g2 = (Graphics2D) graphics;
		g2.setColor(backgroundColor);
		g2.fillRect(0, 0, dim.width, dim.height);
		if (model == null)
			return;
		int toff = 90;
		int bmar = 40;
		// Example: width 590 and 50 counts give step 10, barWidth 7, halfWidth 3; a narrow panel
		// still gets 5 pixels per bar, so bars can run past the right edge.
		int step = Math.max((dim.width - toff) / model.counts.length, 5);
		int barWidth = step - 3;
		// an odd width lets the bar be centred on its position
		if (barWidth % 2 == 0)
			barWidth++;
		int halfWidth = barWidth / 2;
		int gap = step - barWidth;
		int maxCount = model.maxCount();
		// scaleMax becomes the smallest power of ten not below maxCount, at least 10: maxCount 250
		// gives 1000.
		int scaleMax = 10;
		while (maxCount > scaleMax)
			scaleMax *= 10;
		int axisY = dim.height - bmar;
		int plotBottom = axisY - 7;
		// The negative scale maps log10 of 1 to plotBottom and log10(scaleMax) to y 7; height 300
		// gives axisY 260 and plotBottom 253, so with scaleMax 1000 the scale is -82 and a count
		// of 10 tops out at y 171.
		double scale = (7 - plotBottom) / Math.log10(scaleMax);
		double offset = plotBottom;
		int fontHeight = g2.getFontMetrics().getHeight();
		// logarithmic grid lines with their labels
		for (int tick = 1; tick <= scaleMax; tick *= 10) {
			int y = (int) (Math.log10(tick) * scale + offset);
			g2.setColor(Color.LIGHT_GRAY);
			g2.drawLine(toff, y, dim.width, y);
			String label = Integer.toString(tick);
			int labelWidth = g2.getFontMetrics().stringWidth(label);
			g2.setColor(Color.black);
			// Tick labels are right-aligned 3 pixels left of the vertical axis, baseline 4 pixels
			// below the grid line.
			g2.drawString(label, toff - labelWidth - 3, y + 4);
		}
		g2.setColor(Color.LIGHT_GRAY);
		g2.drawLine(toff, 0, toff, axisY);
		g2.drawLine(toff, axisY, dim.width, axisY);
		if (barPositions.length != model.counts.length)
			barPositions = new int[model.counts.length];
		// The first centre sits half a step right of the vertical axis; each later bar is one step
		// further.
		int x = toff + 1 + step / 2;
		int lastLabelEnd = -9999;
		for (int index = 0; index < model.counts.length; index++) {
			barPositions[index] = x;
			// Counts below 1 draw no bar, since log10 of zero is not finite; a count of 1 still
			// shows, 7 pixels tall between axis and plotBottom.
			if (model.counts[index] >= 1) {
				int barTop = (int) (Math.log10(model.counts[index]) * scale + offset);
				g2.setColor(Color.BLUE);
				// The bar is filled with vertical lines from halfWidth left to halfWidth right of
				// the centre, barWidth pixels in all.
				for (int dx = -halfWidth; dx <= halfWidth; dx++) {
					g2.drawLine(x + dx, axisY, x + dx, barTop);
				}
			}
			String label = Integer.toString(index + 1);
			int labelWidth = g2.getFontMetrics().stringWidth(label);
			int labelX = x - labelWidth / 2;
			// skip labels that would overlap the previous one
			if (labelX > lastLabelEnd) {
				g2.setColor(Color.black);
				g2.drawString(label, labelX, axisY + 2 + fontHeight);
				// The next label must start past this one plus 12 pixels: a label at x 100 with
				// width 14 blocks starts up to 126.
				lastLabelEnd = labelX + labelWidth + 12;
			}
			x += step;
		}
		g2.setColor(Color.black);
		g2.drawString(AXIS_TITLE, dim.width / 2, dim.height - 3);
		painted = true;

	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	}
}

/**
 * XORs each character with a mask picked by its position mod 5 (51, 17, 29, 11, 86), so applying
 * it twice returns the input; the result is interned.
 */
private static String decode(String encoded) {
	char[] chars = encoded.toCharArray(); 
	for (int k = 0; k < chars.length; k++)
	{
		int mask;
		switch (k % 5) 
		{
		case 0: mask = 51; break;
		case 1: mask = 17; break;
		case 2: mask = 29; break;
		case 3: mask = 11; break;
		default: mask = 86; break;
		}
		chars[k] = (char) (chars[k] ^ mask); 
	}
	return new String(chars).intern(); 
}

}
