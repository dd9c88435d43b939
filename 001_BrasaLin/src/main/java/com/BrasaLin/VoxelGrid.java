/*
 * Stores the grid geometry and one zero-filled array per attribute name, sized from nx, ny and nz
 * when the attribute is added, so setDimensions must come first. moveTo converts a world point to
 * fractional cell indices once and keeps them with the interpolation choice. sample then reads any
 * attribute at that point, so several attributes can be read after one move.
 */
package com.BrasaLin;

import java.util.LinkedHashMap;

/**
 * A regular 3-D grid of cubic cells, rotated by angle about the vertical through its origin, holding named float
 * attributes. moveTo sets the point that sample reads.
 */
public class VoxelGrid
{
	public int nx, ny, nz;
	protected double m_angle;
	public double cellSize = 1.0;
	protected double m_x0, m_y0, m_z0;
	protected final LinkedHashMap<String, float[][][]> m_attributes = new LinkedHashMap<String, float[][][]>();
	protected double m_i, m_j, m_k;
	protected boolean m_interpolate;

	public void setDimensions(int nx, int ny, int nz)
	{
		this.nx = nx;
		this.ny = ny;
		this.nz = nz;
	}

	public void setAngle(double angle)
	{
		m_angle = angle;
	}

	public void setCellSize(double size)
	{
		cellSize = size;
	}

	public void setOrigin(double x, double y, double z)
	{
		m_x0 = x;
		m_y0 = y;
		m_z0 = z;
	}

	/** A new attribute of zeros, replacing one of the same name. */
	public float[][][] addAttribute(String name)
	{
		float[][][] values = new float[nx][ny][nz];
		m_attributes.put(name, values);
		return values;
	}

	/** The cell indices (fractional) of a world point. */
	public double[] toCell(double x, double y, double z)
	{
		double dx = x - m_x0, dy = y - m_y0;
		double cos = Math.cos(m_angle), sin = Math.sin(m_angle);
		// Rotates the offset by minus the angle into grid axes and divides by cellSize: with angle
		// 0, origin 0 and cellSize 2, point (5, 3, 4) gives (2.5, 1.5, 2).
		return new double[] {(dx * cos + dy * sin) / cellSize, (-dx * sin + dy * cos) / cellSize, (z - m_z0) / cellSize};
	}

	public void moveTo(double x, double y, double z, boolean interpolate)
	{
		double[] cell = toCell(x, y, z);
		m_i = cell[0];
		m_j = cell[1];
		m_k = cell[2];
		m_interpolate = interpolate;
	}

	/** The attribute at the current point: trilinear or nearest cell; 0 outside the grid or for an unknown name. */
	public float sample(String name)
	{
		float[][][] values = m_attributes.get(name);
		if(values == null)
			return 0.0f;
		if(!m_interpolate)
			return value(values, (int)Math.round(m_i), (int)Math.round(m_j), (int)Math.round(m_k));
		int i = (int)Math.floor(m_i), j = (int)Math.floor(m_j), k = (int)Math.floor(m_k);
		double fi = m_i - i, fj = m_j - j, fk = m_k - k;
		double sum = 0.0;
		for(int a = 0; a < 8; ++a)
		{
			int di = a & 1, dj = (a >> 1) & 1, dk = (a >> 2) & 1;
			// Each corner's weight is the product of the fractions toward it: with fi 0.25 the
			// lower i corner gets 0.75, and the eight weights sum to 1.
			double weight = (di == 1 ? fi : 1 - fi) * (dj == 1 ? fj : 1 - fj) * (dk == 1 ? fk : 1 - fk);
			sum += weight * value(values, i + di, j + dj, k + dk);
		}
		return (float)sum;
	}

	protected float value(float[][][] values, int i, int j, int k)
	{
		// Cells outside the grid read as 0, so near an edge interpolation blends toward 0.
		return i < 0 || j < 0 || k < 0 || i >= nx || j >= ny || k >= nz ? 0.0f : values[i][j][k];
	}
}
