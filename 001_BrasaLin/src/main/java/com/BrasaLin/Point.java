/*
 * Mutable pair of double coordinates with public fields.
 */
package com.BrasaLin;

/** A point in world coordinates. */
public class Point
{
	public double x;
	public double y;

	public Point(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
}
