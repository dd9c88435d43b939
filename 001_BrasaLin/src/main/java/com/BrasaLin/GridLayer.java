/*
 * Draws only in pass 0 of a DrawContext, and both methods ignore the index. Each draw finds the
 * finite minimum and maximum afresh, then maps every node through the context's transform.
 * setRange widens the given ranges over every node position, whether its value is finite or not.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;

/** A map of a grid's node values: a square per node, grey from black (smallest) to white (largest); non-finite nodes stay empty. */
public class GridLayer implements ResultSink
{
	protected final SurveyGrid m_grid;

	public GridLayer(SurveyGrid grid)
	{
		m_grid = grid;
	}

	@Override
	public void applyValue(DrawContext context, int index)
	{
		if(context.pass != 0)
			return;

		float[][] values = m_grid.values();
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for(float[] line : values)
			for(float value : line)
				if(Float.isFinite(value))
				{
					min = Math.min(min, value);
					max = Math.max(max, value);
				}

		Transform transform = context.transform;
		// The square's side is the crossline bin size scaled to screen pixels, never under 2
		// pixels.
		int size = Math.max(2, (int)Math.abs(transform.scaleX() * m_grid.crosslineBinSize()));
		for(int i = 0; i < m_grid.numInline(); ++i)
			for(int j = 0; j < m_grid.numCrossline(); ++j)
			{
				if(!Float.isFinite(values[i][j]))
					continue;

				// Example: min 10, max 30 and a value of 20 give 127; when all finite values are
				// equal, every node is mid grey, 128.
				int grey = max > min ? (int)(255.0f * (values[i][j] - min) / (max - min)) : 128;
				context.graphics.setColor(new Color(grey, grey, grey));
				int x = (int)(transform.scaleX() * m_grid.coordX(i, j) + transform.offsetX());
				int y = (int)(transform.scaleY() * m_grid.coordY(i, j) + transform.offsetY());
				// The square is centred on the node's pixel position.
				context.graphics.fillRect(x - size / 2, y - size / 2, size, size);
			}
	}

	@Override
	public void setRange(Range_Double xRange, Range_Double yRange, int index)
	{
		for(int i = 0; i < m_grid.numInline(); ++i)
			for(int j = 0; j < m_grid.numCrossline(); ++j)
			{
				xRange.expandRange(m_grid.coordX(i, j));
				yRange.expandRange(m_grid.coordY(i, j));
			}
	}
}
