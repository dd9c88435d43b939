/*
 * A chart with auto-ranging on (fixedRange false).
 */
package com.BrasaLin;

/** A chart with a drawing style per series (SeriesStyle). */
public class ChartPanel extends Chart
{
	public ChartPanel()
	{
		super(false);
	}
}
