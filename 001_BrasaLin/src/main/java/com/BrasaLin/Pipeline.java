/*
 * Holds the layers of one plot as layer-and-index slots bound to a transform and a canvas. compute
 * asks each layer to widen fresh X and Y ranges. refresh, when autoRange is on, pads those ranges
 * and sets them on the transform before updating it and drawing. render draws from a copy sorted
 * by index, in passes up to the largest count any layer reports.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;

/** The layers of one plot (stages, drawn in index order) and how they are fitted and drawn onto a canvas. */
public class Pipeline
{
	/** Fit the view to the layers' extent on refresh. */
	public boolean autoRange;

	protected final Transform m_transform;
	protected final Canvas m_canvas;
	/**
	 * Kept in insertion order; several layers may share an index.
	 */
	protected final ArrayList<Slot> m_stages = new ArrayList<Slot>();
	protected Range_Double m_xRange = new Range_Double();
	protected Range_Double m_yRange = new Range_Double();

	public Pipeline(Transform transform, Canvas canvas)
	{
		m_transform = transform;
		m_canvas = canvas;
	}

	/**
	 * Returns the live list, so changes made through it alter what is measured and drawn.
	 */
	public ArrayList<Slot> getStages()
	{
		return m_stages;
	}

	public void addLayer(ResultSink layer, int index)
	{
		Slot stage = new Slot();
		stage.slot = layer;
		stage.index = index;
		m_stages.add(stage);
	}

	public void clearLayers()
	{
		m_stages.clear();
	}

	/** Adds the grid's node values as a layer. */
	public void addGrid(SurveyGrid grid, int index)
	{
		addLayer(new GridLayer(grid), index);
	}

	/** The mapping the layers are drawn through (its direction: how world Y runs on screen). */
	public Transform getTransform()
	{
		return m_transform;
	}

	/** Collects the extent of the layers. */
	public void compute()
	{
		// Fresh ranges on each call, so a layer removed since the last compute no longer widens
		// the extent.
		m_xRange = new Range_Double();
		m_yRange = new Range_Double();

		for(Slot stage : m_stages)
			stage.slot.setRange(m_xRange, m_yRange, stage.index);
	}

	public Range_Double xRange()
	{
		return m_xRange;
	}

	public Range_Double yRange()
	{
		return m_yRange;
	}

	/** Draws the layers onto the canvas: pass after pass up to the highest pass a layer asks for, each in stage index order. */
	public void render()
	{
		ArrayList<Slot> stages = new ArrayList<Slot>(m_stages);
		// The copy is sorted stably: equal indexes keep their add order, and m_stages keeps its
		// own order.
		stages.sort(Comparator.comparingInt(stage -> stage.index));
		int passes = 0;

		for(Slot stage : stages)
			passes = Math.max(passes, stage.slot.getValueAt(stage.index));

		DrawContext context = new DrawContext();
		context.canvas = m_canvas;
		context.transform = m_transform;
		// The drawing surface takes the transform's current size, which is why refresh updates the
		// transform before render.
		context.graphics = m_canvas.begin(m_transform.m_width, m_transform.m_height);

		for(context.pass = 0; context.pass <= passes; ++context.pass)
			for(Slot stage : stages)
				stage.slot.applyValue(context, stage.index);

		context.graphics.dispose();
		m_canvas.repaint();
	}

	/** Fits the view to the layers when autoRange is set (2% spare on each side) and draws them. */
	public void refresh() throws Exception
	{
		if(autoRange)
		{
			compute();

			// If either range is invalid, for example with no layers, the transform keeps its
			// previous ranges but is still updated and drawn.
			if(m_xRange.rangeValid() && m_yRange.rangeValid())
			{
				m_xRange.addPercentBuffer(2.0);
				m_yRange.addPercentBuffer(2.0);
				m_transform.setXRange(m_xRange.rangeMin(), m_xRange.rangeMax());
				m_transform.setYRange(m_yRange.rangeMin(), m_yRange.rangeMax());
			}
		}

		m_transform.update();
		render();
	}
}
