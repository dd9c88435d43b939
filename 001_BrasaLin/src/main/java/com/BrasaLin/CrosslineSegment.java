/*
 * Plain public fields; nothing ties the world end points to the crossline numbers.
 */
package com.BrasaLin;

/** A grid line of constant inline from startCrossline to endCrossline, with its world end points. */
public class CrosslineSegment
{
	public int inline;
	public int startCrossline;
	public int endCrossline;
	public double startX;
	public double startY;
	public double endX;
	public double endY;
}
