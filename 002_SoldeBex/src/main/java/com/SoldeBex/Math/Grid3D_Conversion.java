/*
 * Converts between world coordinates and bin numbers by rotating about the origin and dividing by
 * the bin sizes; getWorldX and getWorldY undo inlineOf and crosslineOf. setWorldLocation stores
 * the rounded bin in public fields and, once prepareRangeFinder has run, also widens the range,
 * which then stays on for every later call.
 */
package com.SoldeBex.Math;

/**
 * Conversion between world X/Y and the survey's inline/crossline bins: inline 0, crossline 0 lies at the origin,
 * inlines count along the direction at angle (radians from the x axis), crosslines at right angles to it.
 * After prepareRangeFinder every setWorldLocation widens the inline/crossline range.
 */
public class Grid3D_Conversion implements Cloneable
{
	public double OriginX = 0.0;
	public double OriginY = 0.0;
	public double Angle = 0.0;
	public double BinSizeInline = 1.0;
	public double BinSizeCrossline = 1.0;

	/** The bin of the last setWorldLocation. */
	public int Inline;
	public int Crossline;

	/**
	 * A minimum above the maximum marks an empty range.
	 */
	public int InlineMin = 0;
	public int InlineMax = -1;
	public int CrosslineMin = 0;
	public int CrosslineMax = -1;

	protected boolean m_findRange = false;

	@Override
	public Grid3D_Conversion clone()
	{
		try
		{
			// All fields are primitives, so the shallow copy is independent of the original.
			return (Grid3D_Conversion)super.clone();
		}
		catch(CloneNotSupportedException exception)
		{
			throw new AssertionError(exception);
		}
	}

	public void setBinSize(double inlineSize, double crosslineSize)
	{
		BinSizeInline = inlineSize;
		BinSizeCrossline = crosslineSize;
	}

	/** Empties the range; the following locations set it. */
	public void prepareRangeFinder()
	{
		// Extreme sentinels let the first location set both ends of each range.
		InlineMin = Integer.MAX_VALUE;
		InlineMax = Integer.MIN_VALUE;
		CrosslineMin = Integer.MAX_VALUE;
		CrosslineMax = Integer.MIN_VALUE;
		m_findRange = true;
	}

	/** Sets Inline and Crossline to the bin nearest to the point. */
	public void setWorldLocation(double x, double y)
	{
		// Example: origin (0, 0), angle 0, bin sizes 25: point (60, 10) gives inline 2.4 and
		// crossline 0.4, stored as 2 and 0; Math.round rounds halves up, so -2.5 gives -2.
		Inline = (int)Math.round(inlineOf(x, y));
		Crossline = (int)Math.round(crosslineOf(x, y));
		if(m_findRange)
		{
			InlineMin = Math.min(InlineMin, Inline);
			InlineMax = Math.max(InlineMax, Inline);
			CrosslineMin = Math.min(CrosslineMin, Crossline);
			CrosslineMax = Math.max(CrosslineMax, Crossline);
		}
	}

	/** The inline coordinate (in bins, not rounded) of the point. */
	public double inlineOf(double x, double y)
	{
		return ((x - OriginX) * Math.cos(Angle) + (y - OriginY) * Math.sin(Angle)) / BinSizeInline;
	}

	public double crosslineOf(double x, double y)
	{
		return (-(x - OriginX) * Math.sin(Angle) + (y - OriginY) * Math.cos(Angle)) / BinSizeCrossline;
	}

	public double getWorldX(double inline, double crossline)
	{
		return OriginX + inline * BinSizeInline * Math.cos(Angle) - crossline * BinSizeCrossline * Math.sin(Angle);
	}

	public double getWorldY(double inline, double crossline)
	{
		return OriginY + inline * BinSizeInline * Math.sin(Angle) + crossline * BinSizeCrossline * Math.cos(Angle);
	}
}
