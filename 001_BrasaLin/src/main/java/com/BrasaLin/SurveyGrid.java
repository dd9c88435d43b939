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
	protected int m_inlineMin;
	protected int m_crosslineMin;
	protected float[][] m_values;
	protected float[][] m_sums;
	protected float[][] m_counts;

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
		int inlines = Math.max(0, m_conversion.InlineMax - m_conversion.InlineMin + 1);
		int crosslines = Math.max(0, m_conversion.CrosslineMax - m_conversion.CrosslineMin + 1);
		m_values = new float[inlines][crosslines];
		m_sums = new float[inlines][crosslines];
		m_counts = new float[inlines][crosslines];
	}

	public void clear()
	{
		for(int i = 0; i < numInline(); ++i)
			for(int j = 0; j < numCrossline(); ++j)
				m_values[i][j] = m_sums[i][j] = m_counts[i][j] = 0.0f;
	}

	public int numInline()
	{
		return m_values.length;
	}

	public int numCrossline()
	{
		return m_values.length > 0 ? m_values[0].length : 0;
	}

	public int inlineMin()
	{
		return m_inlineMin;
	}

	public int inlineMax()
	{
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
		return m_conversion.getWorldX(inline + m_inlineMin, crossline + m_crosslineMin);
	}

	public double coordY(int inline, int crossline)
	{
		return m_conversion.getWorldY(inline + m_inlineMin, crossline + m_crosslineMin);
	}

	/** Sets Inline and Crossline to the bin nearest to the point. */
	public void setWorldLocation(double x, double y)
	{
		Inline = (int)Math.round(m_conversion.inlineOf(x, y));
		Crossline = (int)Math.round(m_conversion.crosslineOf(x, y));
	}

	/** Adds the value to the node nearest to the point and to the nodes within radius (world units) of it. */
	public void addPoint(double x, double y, float value, float radius)
	{
		setWorldLocation(x, y);
		int inline = Inline - m_inlineMin;
		int crossline = Crossline - m_crosslineMin;
		int inlineReach = (int)(radius / m_conversion.BinSizeInline);
		int crosslineReach = (int)(radius / m_conversion.BinSizeCrossline);
		for(int i = Math.max(0, inline - inlineReach); i <= Math.min(numInline() - 1, inline + inlineReach); ++i)
			for(int j = Math.max(0, crossline - crosslineReach); j <= Math.min(numCrossline() - 1, crossline + crosslineReach); ++j)
			{
				m_sums[i][j] += value;
				m_counts[i][j] += 1.0f;
				m_values[i][j] = m_sums[i][j] / m_counts[i][j];
			}
	}

	/** Makes each node the mean of the points on the nodes within radius nodes of it. */
	public void smooth(int radius)
	{
		GridSmoother smoother = new GridSmoother();
		smoother.smooth(m_sums, radius);
		smoother.smooth(m_counts, radius);
		for(int i = 0; i < numInline(); ++i)
			for(int j = 0; j < numCrossline(); ++j)
				m_values[i][j] = m_counts[i][j] > 0.0f ? m_sums[i][j] / m_counts[i][j] : 0.0f;
	}

	/** The value at the point, bilinear between the four nodes around it that hold points (0 when none does). */
	public double interpolate(double x, double y)
	{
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
					double weight = (1.0 - Math.abs(inline - i)) * (1.0 - Math.abs(crossline - j));
					sum += weight * m_values[i][j];
					weights += weight;
				}

		return weights > 0.0 ? sum / weights : 0.0;
	}

	/** Writes the grid: node counts, first inline and crossline, the conversion, then the values inline by inline. */
	public void save(String path) throws IOException
	{
		try(DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path))))
		{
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
