/*
 * Sizes a plot transform, builds a pipeline around it and a canvas, and on refresh recomputes the
 * data ranges, pads them, loads them into the transform and renders. The transform size is set
 * before the pipeline is built, and refresh reads ranges only after compute.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class PlotPanel
{
	public Pipeline	pipeline;
	public Transform	transform = new Transform (  );
	public DrawContext	axes = new DrawContext (  );
	public Canvas	canvas = new Canvas ( 30 );
	public PlotPanel (int width, int height )
	{
		try{
			// Both sizes are clamped to 300 through 2000, so a width of 100 becomes 300 and a
			// width of 2500 becomes 2000.
			width = Math.max ( 300, Math.min ( width, 2000 ) );
			height = Math.max ( 300, Math.min ( height, 2000 ) );
			transform.setSize ( width, height );
			this.pipeline = new Pipeline ( this.transform, this.canvas );
		}catch (Exception e) {ExceptionMonitor.add (e);}
	}
	public void refresh (  )
	{
		try{
			this.pipeline.autoRange = true;
			this.pipeline.compute (  );
			Range_Double xRange = this.pipeline.xRange();
			Range_Double yRange = this.pipeline.yRange();
			// Padding is applied after compute so it widens the fresh data extents: x gets a 1.0
			// percent buffer and y a 2.0 percent buffer.
			xRange.addPercentBuffer ( 1.0 );
			yRange.addPercentBuffer ( 2.0 );
			this.transform.setDirection ( PlotDirection.Inverted );
			this.transform.setXRange ( xRange.rangeMin (), xRange.rangeMax () );
			this.transform.setYRange ( yRange.rangeMin (), yRange.rangeMax () );
			// update runs after the direction and both ranges are set, so render on the next line
			// draws with the new mapping.
			this.transform.update (  );
			this.pipeline.render (  );
		}catch (Exception e) {ExceptionMonitor.add (e);}
	}
}
