/*
 * A queued view item whose validate, when the item is visible, builds a chart sized width by
 * height and shows it later on the Swing event thread under its name. validate returns true in
 * every case.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

/**
 * A plot view queued in the view manager: running it shows, when visible, a chart of width x height pixels in the
 * component manager (its range fitted to its layers when autoScale). abortFlag is a guard flag.
 */
public class DebugFlags2 extends ParameterizedItem
{
	static public boolean abortFlag;

	public boolean autoScale;
	public boolean showAxes;
	public boolean showGrid;
	public boolean selected;
	public int width;
	public int height;

	@Override
	public boolean validate(ProgressListener listener)
	{
		if(!visible)
			return true;

		// Chart receives the inverse of autoScale, so an auto-scaled view passes false.
		Chart chart = new Chart(!autoScale);
		chart.setPreferredSize(new Dimension(width, height));
		SwingUtilities.invokeLater(() -> SharedApplicationData.singleton().getComponentManager().showComponent(chart, name, name));
		return true;
	}
}
