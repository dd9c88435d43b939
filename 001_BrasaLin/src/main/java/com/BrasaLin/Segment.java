/*
 * Plain data owned by one SegmentTable; its rectangles are added by giving two opposite corners.
 */
package com.BrasaLin;

import java.awt.Rectangle;
import java.util.ArrayList;

/** A navigation segment of SegmentTable: its id, segment id, weight, navigation min and max and its rectangles. */
public class Segment
{
	final SegmentTable owner;
	public ArrayList<Rectangle> rects = new ArrayList<Rectangle>();
	public int segmentId;
	public int id;
	public double weight;
	public double navigationMin;
	public double navigationMax;

	protected Segment(SegmentTable owner)
	{
		this.owner = owner;
	}

	/** Adds the rectangle with the corners (x1, y1) and (x2, y2). */
	public void addRange(int x1, int y1, int x2, int y2)
	{
		// Orders the corners: (10, 20) and (4, 5) give the rectangle at (4, 5) with width 6 and
		// height 15.
		rects.add(new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
	}
}
