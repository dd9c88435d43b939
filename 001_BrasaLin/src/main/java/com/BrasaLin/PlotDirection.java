/*
 * Lists the three ways a plot can orient its Y axis.
 */
package com.BrasaLin;

/** How a plot maps world Y to the screen: Normal (up), Inverted (down, for time axes), Basemap (up, equal X/Y scale). */
public enum PlotDirection
{
	Normal,
	Inverted,
	Basemap
}
