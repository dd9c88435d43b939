/*
 * Holds a line, point and index number together with an X, Y coordinate, all filled in by its
 * constructor.
 */
package com.SoldeBex.Geometry;

public class TableParserNewIndexEntry
{
	public int Line;
	public int Point;
	public int Index;

	public double X;
	public double Y;

	public TableParserNewIndexEntry(int line, int point, int index, double x, double y)
    {
        Line = line;
        Point = point;
        Index = index;
        X = x;
        Y = y;
    }
}
