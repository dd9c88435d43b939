/*
 * render fills one point per inline or crossline without redrawing; refresh then asks the chart
 * pipeline to redraw and hands any failure to ExceptionMonitor rather than to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** A plot of a grid's node values along one axis: the mean finite value of each inline (or of each crossline) against its number. */
public class GridView extends Chart
{
	/** Set when the view shows new values. */
	public boolean dirty;

	protected final boolean m_inlines;
	protected final DataHolder m_series = new DataHolder();

	public GridView(boolean inlines)
	{
		super(false);
		m_inlines = inlines;
		getPipeline().addLayer(m_series, 0);
	}

	/** Takes the means from the grid; the run is named in the tooltip. */
	public void render(SurveyGrid grid, int run)
	{
		int count = m_inlines ? grid.numInline() : grid.numCrossline();
		int first = m_inlines ? grid.inlineMin() : grid.crosslineMin();
		float[][] values = grid.values();
		m_series.x = new double[count];
		m_series.y = new double[count];

		for(int a = 0; a < count; ++a)
		{
			double sum = 0.0;
			int n = 0;
			for(int b = 0; b < (m_inlines ? grid.numCrossline() : grid.numInline()); ++b)
			{
				// values is indexed [inline][crossline], so the crossline case reads a column by
				// swapping the indices.
				float value = m_inlines ? values[a][b] : values[b][a];
				if(Float.isFinite(value))
				{
					sum += value;
					++n;
				}
			}
			m_series.x[a] = first + a;
			// Example: a row of 1, NaN and 3 gives (1+3)/2 = 2; a row with no finite value plots
			// 0.
			m_series.y[a] = n > 0 ? sum / n : 0.0;
		}
		setToolTipText("Run " + run);
	}

	public void refresh()
	{
		try
		{
			getPipeline().refresh();
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
}
