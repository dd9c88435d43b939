/*
 * A mutable accumulator keyed by an int, holding two sums, a count and a result value.
 */
package com.BrasaLin;

/** One station's sums over the rays of a fit: its key (table row, later station ID), two sums, their count and the resulting value. */
public class CellValue
{
	public int key;
	public double primarySum;
	public double secondarySum;
	public int count;
	public double value;

	public CellValue(int key)
	{
		this.key = key;
	}
}
