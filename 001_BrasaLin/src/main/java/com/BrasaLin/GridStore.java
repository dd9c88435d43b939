/*
 * Starts with an empty array, so readers before load see no stations instead of null.
 */
package com.BrasaLin;

/** The project's stations (shots and receivers with their positions) that grids of station columns are made from; load reads them again. */
public class GridStore
{
	public ElementSet[] stations = new ElementSet[0];

	public void load()
	{
		stations = ElementSet.stations(0);
	}
}
