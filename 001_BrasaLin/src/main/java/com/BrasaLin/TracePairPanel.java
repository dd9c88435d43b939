/*
 * Plots two EnsembleTraces against each other. At each time step from startTime to endTime, the
 * first trace's interpolated value gives x and the second's gives y, and successive points are
 * joined into one curve centred in the panel. setTraces and setTimeRange both trigger a repaint,
 * and paintComponent does all the sampling.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TracePairPanel extends JPanel
{
	protected EnsembleTrace firstTrace = null;
	protected EnsembleTrace secondTrace = null;
	/**
	 * Both bounds start at -100, so before setTimeRange the scan takes a single sample and the
	 * drawing loop draws nothing.
	 */
	protected double startTime = -100;
	protected double endTime = -100;
	protected CubicTraceInterpolator firstInterpolator = new CubicTraceInterpolator();
	protected CubicTraceInterpolator secondInterpolator = new CubicTraceInterpolator();
	public TracePairPanel()
	{
		super();
	}
	public void setTimeRange(double min, double max)
	{
		startTime = min;
		endTime = max;
		repaint();
	}
	public void setTraces(EnsembleTrace first, EnsembleTrace second)
	{
		try
		{
			firstTrace = first;
			secondTrace = second;
			firstInterpolator.prepareInput(first);
			secondInterpolator.prepareInput(second);
			repaint();
		}
		catch(Exception e) { e.printStackTrace(); }
	}
	@Override
	public void paintComponent(Graphics g)
	{
		try
		{
			Graphics2D g2 = (Graphics2D)g;
			int WIDTH = getSize().width;
			int HEIGHT = getSize().height;
			g2.setColor(Color.white);
			g2.fillRect(0,0,WIDTH,HEIGHT);
			g2.setColor(Color.lightGray);
			double dt = 1.0f;
			// Starts just above zero, so all-zero traces never make the scale below a division by
			// zero.
			double maxVal = 1e-10;
			for (double t=startTime; t<=endTime; t+=dt)
			{
				float u = 1e3f*firstInterpolator.interpolate((float)t);
				float v = 1e3f*secondInterpolator.interpolate((float)t);
				maxVal = Math.max(Math.max(maxVal, Math.abs(u)), Math.abs(v));
			}
			int margin = 5;
			int cx = (WIDTH/2);
			int cy = (HEIGHT/2);
			// Half of the smaller inner side, divided by the peak. For example, 210x110 gives
			// min(200,100)/2 = 50 by integer division, and a peak of 2.0 then gives 25 pixels per
			// unit.
			double ratio = (Math.min(WIDTH - 2*margin, HEIGHT - 2*margin)/2)/maxVal;
			g2.setColor(Color.black);
			for (double t=startTime+dt; t<=endTime; t+=dt)
			{
				int x1 = cx+(int)(ratio*(1e3f*firstInterpolator.interpolate((float)(t - dt))));
				// y is subtracted because screen y grows downward.
				int y1 = cy-(int)(ratio*(1e3f*secondInterpolator.interpolate((float)(t - dt))));
				int x2 = cx+(int)(ratio*(1e3f*firstInterpolator.interpolate((float)(t))));
				int y2 = cy-(int)(ratio*(1e3f*secondInterpolator.interpolate((float)(t))));
				g2.drawLine(x1, y1, x2, y2);
			}
		}
		catch(Exception e) { e.printStackTrace(); }
	}
}
