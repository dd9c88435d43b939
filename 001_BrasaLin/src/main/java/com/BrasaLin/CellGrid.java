/*
 * Maps points to integer cell indices and clamps index windows to the grid; locate stores its
 * result in cellX and cellY for later reads.
 */
package com.BrasaLin;

/** A regular grid of cells from (gridMinX, gridMinY) in steps of gridSizeX by gridSizeY; locate gives the nearest cell of a point, which may lie outside. */
public class CellGrid
{
	protected double gridMinX;
	protected double gridMinY;
	protected double gridSizeX;
	protected double gridSizeY;
	protected int cellsX;
	protected int cellsY;
	protected int cellX;
	protected int cellY;

	public void locate(double x, double y)
	{
		// Rounds to the nearest cell: x 2.6 with min 0 and size 1 gives cell 3, and points below
		// gridMinX give negative cells.
		cellX = (int)Math.round((x - gridMinX) / gridSizeX);
		cellY = (int)Math.round((y - gridMinY) / gridSizeY);
	}

	/** The first cell of the window of half-width w around i, kept inside the grid (the window is empty when i lies far outside). */
	public int lowerCellX(int i, int w)
	{
		return Math.max(0, i - w);
	}

	public int upperCellX(int i, int w)
	{
		return Math.min(cellsX - 1, i + w);
	}

	public int lowerCellY(int i, int w)
	{
		return Math.max(0, i - w);
	}

	public int upperCellY(int i, int w)
	{
		return Math.min(cellsY - 1, i + w);
	}
}
