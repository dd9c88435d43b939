package com.BrasaLin;

import java.util.ArrayList;

/** A chart with a drawing style per series. */
public class ChartPanel extends Chart
{
	public final ArrayList<SeriesStyle> styles = new ArrayList<SeriesStyle>();

	public ChartPanel()
	{
		super(false);
	}

	public SeriesStyle addStyle()
	{
		SeriesStyle style = new SeriesStyle(this);
		style.index = styles.size();
		styles.add(style);
		return style;
	}
}
