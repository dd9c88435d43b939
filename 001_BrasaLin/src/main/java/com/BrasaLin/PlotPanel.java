package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class PlotPanel
{
	public Pipeline	solver;
	public Transform	canvas = new Transform (  );
	public DrawContext	axes = new DrawContext (  );
	public Canvas	buffer = new Canvas ( 30 );
	public PlotPanel (int width, int height )
	{
		try{
			width = Math.max ( 300, Math.min ( width, 2000 ) );
			height = Math.max ( 300, Math.min ( height, 2000 ) );
			canvas.setSize ( width, height );
			this.solver = new Pipeline ( this.canvas, this.buffer );
		}catch (Exception e) {ExceptionMonitor.add (e);}
	}
	public void refresh (  )
	{
		try{
			this.solver.autoRange = true;
			this.solver.compute (  );
			Range_Double xRange = this.solver.xRange();
			Range_Double yRange = this.solver.yRange();
			xRange.addPercentBuffer ( 1.0 );
			yRange.addPercentBuffer ( 2.0 );
			this.canvas.setDirection ( PlotDirection.Inverted );
			this.canvas.setXRange ( xRange.rangeMin (), xRange.rangeMax () );
			this.canvas.setYRange ( yRange.rangeMin (), yRange.rangeMax () );
			this.canvas.update (  );
			this.solver.render (  );
		}catch (Exception e) {ExceptionMonitor.add (e);}
	}
}
