package com.BrasaLin;

/**
 * Holds axis scaling settings for one series of its ChartPanel; log and auto scaling start off.
 */
public class SeriesStyle {
	final ChartPanel chart;
	public int index;
	public boolean logScale;
	public boolean autoScale;
	public double lowerBound;
	public double upperBound;
	public double step;
	public int precision;

	protected SeriesStyle(ChartPanel ctx) {
		this.chart = ctx;
		this.logScale = false;
		this.autoScale = false;
	}
}
