/*
 * Draws its points as a polyline and widens the plot ranges to cover them. Both methods use only
 * as many points as the shorter of x and y holds.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;

/** The data of a plot: a line through the points (x[i], y[i]). */
public class DataHolder implements ResultSink
{
	public double[] x = new double[0];
	public double[] y = new double[0];
	public Color color = Color.BLACK;

	@Override
	public void applyValue(DrawContext context, int index)
	{
		// Only pass 0 draws, so a render with several passes paints the line once.
		if(context.pass != 0)
			return;

		Transform transform = context.transform;
		context.graphics.setColor(color);
		context.graphics.setStroke(Strokes.thin);

		// Each segment joins point i-1 to point i, mapped to pixels as scale times value plus
		// offset and truncated to int; fewer than two points draw nothing.
		for(int i = 1; i < Math.min(x.length, y.length); ++i)
			context.graphics.drawLine((int)(transform.scaleX() * x[i - 1] + transform.offsetX()), (int)(transform.scaleY() * y[i - 1] + transform.offsetY()),
				(int)(transform.scaleX() * x[i] + transform.offsetX()), (int)(transform.scaleY() * y[i] + transform.offsetY()));
	}

	@Override
	public void setRange(Range_Double xRange, Range_Double yRange, int index)
	{
		for(int i = 0; i < Math.min(x.length, y.length); ++i)
		{
			xRange.expandRange(x[i]);
			yRange.expandRange(y[i]);
		}
	}
}
