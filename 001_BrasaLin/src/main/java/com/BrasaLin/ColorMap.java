/*
 * Draws only in pass 1 and adds nothing to the ranges; enabled off hides both borders.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;

/** The frame of a plot, drawn over its other layers: a thin border when visible, a thick orange one when active (an indicator). */
public class ColorMap implements ResultSink
{
	public boolean enabled = true;
	public boolean visible = true;
	public boolean active = false;

	@Override
	public int getValueAt(int index)
	{
		// Every index reports 1.
		return 1;
	}

	@Override
	public void applyValue(DrawContext context, int index)
	{
		if(context.pass != 1 || !enabled)
			return;

		int width = context.transform.m_width;
		int height = context.transform.m_height;

		if(visible)
		{
			context.graphics.setColor(Color.DARK_GRAY);
			context.graphics.setStroke(Strokes.thin);
			// The border spans the plot area from the origin to its width and height.
			context.graphics.drawRect(0, 0, width, height);
		}

		if(active)
		{
			context.graphics.setColor(Color.ORANGE);
			context.graphics.setStroke(Strokes.heavy);
			// Inset by 2 pixels on each side so the heavy stroke sits inside the thin border:
			// width 100 gives a 96-wide rectangle starting at 2.
			context.graphics.drawRect(2, 2, width - 4, height - 4);
		}
	}

	@Override
	public void setRange(Range_Double xRange, Range_Double yRange, int index)
	{
	}
}
