/*
 * The transform, canvas and pipeline are built together and shared. A resize sets the transform to
 * the canvas size minus its margins and refreshes the pipeline, which draws the layers onto the
 * canvas.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/** A plot on screen: its layers are drawn through a pipeline onto a canvas that fills the component. */
public class Chart extends JPanel
{
	protected final Transform m_transform = new Transform();
	protected final Canvas m_canvas = new Canvas(30);
	/**
	 * Field order matters: the pipeline takes the transform and canvas, so both must be
	 * initialised first.
	 */
	protected final Pipeline m_pipeline = new Pipeline(m_transform, m_canvas);

	/** fixedRange: keep the view's ranges rather than fit them to the layers. */
	public Chart(boolean fixedRange)
	{
		super(new BorderLayout());
		m_pipeline.autoRange = !fixedRange;
		add(m_canvas, BorderLayout.CENTER);
		m_canvas.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent event)
			{
				try
				{
					// With margins of 30 on each side, a 400x300 canvas gives a 340x240 plot area;
					// the floor of 1 keeps tiny or zero sizes positive.
					m_transform.setSize(Math.max(1, m_canvas.getWidth() - 2 * m_canvas.m_margin), Math.max(1, m_canvas.getHeight() - 2 * m_canvas.m_margin));
					m_pipeline.refresh();
				}
				catch(Exception exception)
				{
					// Failures are reported rather than thrown out of the event handler.
					ExceptionMonitor.add(exception);
				}
			}
		});
	}

	/** Lays out the canvas at once: ChartGrid sets the bounds outside any layout pass. */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		validate();
	}

	/** The chart's layers. */
	public Pipeline getPipeline()
	{
		return m_pipeline;
	}

	/** The background colour of the plot. */
	public void applyTint(Color color)
	{
		m_canvas.m_background = color;
	}
}
