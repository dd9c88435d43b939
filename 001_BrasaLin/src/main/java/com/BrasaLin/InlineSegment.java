/*
 * Plain public fields with no checks; start values pair with startInline, end values with
 * endInline.
 */
package com.BrasaLin;

/** A grid line of constant crossline from startInline to endInline, with its world end points. */
public class InlineSegment
{
	public int crossline;
	public int startInline;
	public int endInline;
	public double startX;
	public double startY;
	public double endX;
	public double endY;
}
