package com.BrasaLin;

import java.util.ArrayList;

/** Several named plots over one canvas and one transform. */
public class Owner
{
	protected final Canvas m_canvas;
	protected final Transform m_transform;
	public final ArrayList<PipelineBuilder> plots = new ArrayList<PipelineBuilder>();

	public Owner(Canvas canvas, Transform transform)
	{
		m_canvas = canvas;
		m_transform = transform;
	}

	public PipelineBuilder addPlot(String name)
	{
		PipelineBuilder plot = new PipelineBuilder(this, m_canvas, m_transform);
		plot.name = name;
		plots.add(plot);
		return plot;
	}
}
