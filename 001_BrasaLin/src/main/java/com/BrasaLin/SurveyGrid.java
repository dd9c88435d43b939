/*
 * Keeps four parallel node arrays sized from the conversion: m_sums and m_counts accumulate,
 * m_values holds what readers see, and raw holds slowness. Two families share the sum and count
 * arrays. addPoint, smooth, fit and interpolate work in value units, while applyCell and the
 * spread methods put slowness into raw. Node indices are stored from zero and offset by inlineMin
 * and crosslineMin when the conversion is asked for positions. save writes big-endian through
 * DataOutputStream.
 */
package com.BrasaLin;

import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Math.GridSmoother;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Values on the nodes of a survey's inline/crossline bins (the range of its conversion). Points add to the
 * nodes they fall on; a node's value is the mean of its points.
 */
public class SurveyGrid
{
	/** The node of the last setWorldLocation. */
	public int Inline;
	public int Crossline;

	protected final Grid3D_Conversion m_conversion;
	/**
	 * Copied from the conversion in initialize; later changes to the conversion's range leave the
	 * grid where it is until initialize runs again.
	 */
	protected int m_inlineMin;
	protected int m_crosslineMin;
	protected float[][] m_values;
	protected float[][] m_sums;
	protected float[][] m_counts;
	protected int m_order = 1;
	/**
	 * With penalty 0, fit keeps the plain mean at nodes with points and the smooth value
	 * elsewhere.
	 */
	protected double m_penalty = 0.0;
	protected int m_bins = 1;

	/** Slowness (ms per distance unit) of each node from the picks given to applyCell. */
	public float[][] raw;

	public SurveyGrid(Grid3D_Conversion conversion)
	{
		m_conversion = conversion;
		initialize();
	}

	/** Sizes the grid to its conversion's inline and crossline range, with no points. */
	public void initialize()
	{
		m_inlineMin = m_conversion.InlineMin;
		m_crosslineMin = m_conversion.CrosslineMin;
		// The max with 0 turns an inverted range, e.g. min 10 and max 5, into an empty grid
		// instead of a negative array size.
		int inlines = Math.max(0, m_conversion.InlineMax - m_conversion.InlineMin + 1);
		int crosslines = Math.max(0, m_conversion.CrosslineMax - m_conversion.CrosslineMin + 1);
		m_values = new float[inlines][crosslines];
		m_sums = new float[inlines][crosslines];
		m_counts = new float[inlines][crosslines];
		raw = new float[inlines][crosslines];
	}

	public void clear()
	{
		for(int i = 0; i < numInline(); ++i)
			for(int j = 0; j < numCrossline(); ++j)
				m_values[i][j] = m_sums[i][j] = m_counts[i][j] = raw[i][j] = 0.0f;
	}

	public int numInline()
	{
		return m_values.length;
	}

	public int numCrossline()
	{
		// An empty grid has no first row to measure, so the crossline count is 0.
		return m_values.length > 0 ? m_values[0].length : 0;
	}

	public int inlineMin()
	{
		return m_inlineMin;
	}

	public int inlineMax()
	{
		// With no inlines this gives inlineMin - 1.
		return m_inlineMin + numInline() - 1;
	}

	public int crosslineMin()
	{
		return m_crosslineMin;
	}

	public int crosslineMax()
	{
		return m_crosslineMin + numCrossline() - 1;
	}

	public double crosslineBinSize()
	{
		return m_conversion.BinSizeCrossline;
	}

	/** The node values, [inline][crossline] from the smallest inline and crossline. */
	public float[][] values()
	{
		return m_values;
	}

	public double coordX(int inline, int crossline)
	{
		// Indices here start at zero; adding the minimums turns them into survey line numbers.
		return m_conversion.getWorldX(inline + m_inlineMin, crossline + m_crosslineMin);
	}

	public double coordY(int inline, int crossline)
	{
		return m_conversion.getWorldY(inline + m_inlineMin, crossline + m_crosslineMin);
	}

	/** Sets Inline and Crossline to the bin nearest to the point. */
	public void setWorldLocation(double x, double y)
	{
		// Rounds to the nearest line, 12.4 to 12 and 12.5 to 13; the result may lie outside the
		// grid.
		Inline = (int)Math.round(m_conversion.inlineOf(x, y));
		Crossline = (int)Math.round(m_conversion.crosslineOf(x, y));
	}

	/** Adds the value to the node nearest to the point and to the nodes within radius (world units) of it. */
	public void addPoint(double x, double y, float value, float radius)
	{
		setWorldLocation(x, y);
		int inline = Inline - m_inlineMin;
		int crossline = Crossline - m_crosslineMin;
		// The number of whole bins inside the radius: radius 60 with 25 m bins reaches 2 nodes
		// each way, a 5 by 5 block; radius 0 reaches only the nearest node.
		int inlineReach = (int)(radius / m_conversion.BinSizeInline);
		int crosslineReach = (int)(radius / m_conversion.BinSizeCrossline);
		// Bounds are clamped to the grid, so a point just off the edge still feeds the nodes
		// inside; one wholly outside feeds none.
		for(int i = Math.max(0, inline - inlineReach); i <= Math.min(numInline() - 1, inline + inlineReach); ++i)
			for(int j = Math.max(0, crossline - crosslineReach); j <= Math.min(numCrossline() - 1, crossline + crosslineReach); ++j)
			{
				m_sums[i][j] += value;
				m_counts[i][j] += 1.0f;
				// The mean is updated after every point, so values needs no separate step.
				m_values[i][j] = m_sums[i][j] / m_counts[i][j];
			}
	}

	/**
	 * Adds a pick (time in ms at this distance) with a weight to the node; raw becomes the distance-weighted mean of
	 * time / distance over the node's picks. Nodes outside the grid are skipped.
	 */
	public void applyCell(int inline, int crossline, float distance, float time, float weight)
	{
		int i = inline - m_inlineMin;
		int j = crossline - m_crosslineMin;
		if(i < 0 || j < 0 || i >= numInline() || j >= numCrossline())
			return;

		// Weighted times over weighted distances: picks of 10 ms at 100 and 30 ms at 200, weight
		// 1, give 40 / 300 ≈ 0.133 ms per unit.
		m_sums[i][j] += weight * time;
		m_counts[i][j] += weight * distance;
		// When weight * distance has summed to 0, float division gives infinity or NaN here.
		raw[i][j] = m_sums[i][j] / m_counts[i][j];
	}

	/** When smooth is set, spreads the picks over the nodes within radius (rounded) nodes; raw is then taken from them. */
	public void applyRange(double radius, boolean smooth)
	{
		// With smooth false, raw keeps the node values applyCell left.
		if(smooth)
			spreadPicks((int)Math.round(radius));
	}

	/** Spreads the picks passes more times over the nodes next to them. */
	public void spreadPicksRepeatedly(int passes)
	{
		// Each pass uses radius 1; zero or negative passes leave the grid unchanged.
		for(int pass = 0; pass < passes; ++pass)
			spreadPicks(1);
	}

	protected void spreadPicks(int radius)
	{
		// Sums and counts are smoothed in place, so the picks are replaced by their spread and a
		// later applyCell adds to the spread values.
		spread(radius);
		for(int i = 0; i < numInline(); ++i)
			for(int j = 0; j < numCrossline(); ++j)
				raw[i][j] = m_counts[i][j] > 0.0f ? m_sums[i][j] / m_counts[i][j] : 0.0f;
	}

	/** Makes each node the mean of the points on the nodes within radius nodes of it. */
	public void smooth(int radius)
	{
		// Also replaces the stored points with their spread, so unlike fit, each repeat of smooth
		// widens the average again.
		spread(radius);
		for(int i = 0; i < numInline(); ++i)
			for(int j = 0; j < numCrossline(); ++j)
				m_values[i][j] = m_counts[i][j] > 0.0f ? m_sums[i][j] / m_counts[i][j] : 0.0f;
	}

	/** Box-averages the sums and counts over the nodes within radius nodes. */
	protected void spread(int radius)
	{
		GridSmoother smoother = new GridSmoother();
		// Both get the same smoothing, so their ratio is a count-weighted mean rather than a mean
		// of node means.
		smoother.smooth(m_sums, radius);
		smoother.smooth(m_counts, radius);
	}

	/** The number of smoothing passes fit makes: 1 a moving average, more a smoother (B-spline like) surface. */
	public void setOrder(int order)
	{
		m_order = order;
	}

	/** How strongly fit pulls the nodes with points to the smooth surface, in points. */
	public void setPenalty(double penalty)
	{
		m_penalty = penalty;
	}

	/** The radius of fit's smoothing, in nodes. */
	public void setBins(int bins)
	{
		m_bins = bins;
	}

	/**
	 * Fits a smooth surface to the points: the smooth value of a node is the mean of the points around it, their
	 * sums and counts box-smoothed order times over bins nodes. A node becomes (its points' sum + penalty * smooth) /
	 * (its point count + penalty), or the smooth value without either; a node the smoothing does not reach becomes 0.
	 * The points stay, so fit may be repeated.
	 */
	public void fit()
	{
		// Works on copies, so the stored points are unchanged and fit can run again after
		// setOrder, setPenalty or setBins.
		float[][] sums = new float[numInline()][];
		float[][] counts = new float[numInline()][];
		for(int i = 0; i < numInline(); ++i)
		{
			sums[i] = m_sums[i].clone();
			counts[i] = m_counts[i].clone();
		}
		GridSmoother smoother = new GridSmoother();
		// The crossline test skips smoothing for a grid with no nodes.
		for(int pass = 0; pass < m_order && numCrossline() > 0; ++pass)
		{
			smoother.smooth(sums, m_bins);
			smoother.smooth(counts, m_bins);
		}
		for(int i = 0; i < numInline(); ++i)
			for(int j = 0; j < numCrossline(); ++j)
			{
				// A node with two points summing 10, penalty 2 and smooth value 7 becomes (10 + 2
				// * 7) / (2 + 2) = 6.
				double smooth = counts[i][j] > 0.0f ? sums[i][j] / counts[i][j] : 0.0;
				double weight = m_counts[i][j] + m_penalty;
				m_values[i][j] = (float)(weight > 0.0 ? (m_sums[i][j] + m_penalty * smooth) / weight : smooth);
			}
	}

	/** The value at the point, bilinear between the four nodes around it that hold points (0 when none does). */
	public double interpolate(double x, double y)
	{
		// Fractional node coordinates, counted from zero.
		double inline = m_conversion.inlineOf(x, y) - m_inlineMin;
		double crossline = m_conversion.crosslineOf(x, y) - m_crosslineMin;
		int i0 = (int)Math.floor(inline);
		int j0 = (int)Math.floor(crossline);
		double sum = 0.0;
		double weights = 0.0;
		for(int i = i0; i <= i0 + 1; ++i)
			for(int j = j0; j <= j0 + 1; ++j)
				if(i >= 0 && j >= 0 && i < numInline() && j < numCrossline() && m_counts[i][j] > 0.0f)
				{
					// Standard bilinear weights; empty or outside nodes drop out and the rest are
					// renormalised, so if only two of the four hold points they share the whole
					// weight.
					double weight = (1.0 - Math.abs(inline - i)) * (1.0 - Math.abs(crossline - j));
					sum += weight * m_values[i][j];
					weights += weight;
				}

		// With no node holding points nearby, the result is 0.
		return weights > 0.0 ? sum / weights : 0.0;
	}

	/** Writes the grid: node counts, first inline and crossline, the conversion, then the values inline by inline. */
	public void save(String path) throws IOException
	{
		// try-with-resources closes the stream, flushing the buffer, even when a write fails.
		try(DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path))))
		{
			// A header of four ints and five doubles, 56 bytes, followed by numInline *
			// numCrossline floats of 4 bytes each.
			out.writeInt(numInline());
			out.writeInt(numCrossline());
			out.writeInt(m_inlineMin);
			out.writeInt(m_crosslineMin);
			out.writeDouble(m_conversion.OriginX);
			out.writeDouble(m_conversion.OriginY);
			out.writeDouble(m_conversion.Angle);
			out.writeDouble(m_conversion.BinSizeInline);
			out.writeDouble(m_conversion.BinSizeCrossline);
			for(float[] line : m_values)
				for(float value : line)
					out.writeFloat(value);
		}
	}
}
