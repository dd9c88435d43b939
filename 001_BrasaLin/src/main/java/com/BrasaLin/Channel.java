/*
 * A chart with auto-ranging on that exposes its transform and lets its layers be cleared or
 * inserted.
 */
package com.BrasaLin;

/** One stacked plot of a PlotModel2. */
public class Channel extends Chart
{
	public Channel()
	{
		super(false);
	}

	public Transform getAxes()
	{
		return m_transform;
	}

	public void clear()
	{
		m_pipeline.getStages().clear();
	}

	public void addLayer(ResultSink layer, int index)
	{
		m_pipeline.addLayer(layer, index);
	}
}
