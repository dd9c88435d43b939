/*
 * Call initialize to take the slowness and plant the impulse, optionally configure to add the
 * damped border, then step as often as needed; step before initialize fails because the arrays are
 * still null. Two arrays hold the field at the previous and current time. Each advance writes the
 * next field into the previous array and swaps the two, so advancing allocates no new field
 * arrays. After every advance the grid's wave attribute points at the newest field.
 */
package com.BrasaLin;

/**
 * Steps a scalar wave through a voxel grid whose first attribute is the slowness (ms/m): second order in time,
 * second-order Laplacian, damped in a border of `padding` cells. The field is kept in the grid attribute "wave".
 */
public class FrontSmoother
{
	static public final String WAVE = "wave";

	protected float[][][] m_previous, m_current, m_slowness, m_damping;
	protected double m_resolution;

	/** Starts from a unit impulse at the cell of (x, y, z); res is the time step, ms. */
	public void initialize(VoxelGrid grid, double x, double y, double z, double res)
	{
		// The slowness is taken as the first attribute in the iteration order of the grid's
		// attribute map.
		m_slowness = grid.m_attributes.values().iterator().next();
		m_previous = new float[grid.nx][grid.ny][grid.nz];
		m_current = grid.addAttribute(WAVE);
		double[] cell = grid.toCell(x, y, z);
		// The point is rounded to the nearest cell; a point outside the grid plants no impulse,
		// and the field stays zero.
		int i = (int)Math.round(cell[0]), j = (int)Math.round(cell[1]), k = (int)Math.round(cell[2]);
		if(i >= 0 && j >= 0 && k >= 0 && i < grid.nx && j < grid.ny && k < grid.nz)
			m_current[i][j][k] = 1.0f;
		m_resolution = res;
	}

	/** Damping exp(-(strength * (padding - d))^2) for cells d < padding cells from the border. */
	public void configure(VoxelGrid grid, int padding, double strength)
	{
		m_damping = new float[grid.nx][grid.ny][grid.nz];
		for(int i = 0; i < grid.nx; ++i)
			for(int j = 0; j < grid.ny; ++j)
				for(int k = 0; k < grid.nz; ++k)
				{
					// d is the distance in cells to the nearest face of the grid. Example: padding
					// 10 and strength 0.1 give exp(-1) ≈ 0.37 at d = 0 and exp(-0.01) ≈ 0.99 at d
					// = 9, while cells 10 or more inside keep 1.
					int d = Math.min(Math.min(Math.min(i, grid.nx - 1 - i), Math.min(j, grid.ny - 1 - j)), Math.min(k, grid.nz - 1 - k));
					m_damping[i][j][k] = d < padding ? (float)Math.exp(-Math.pow(strength * (padding - d), 2)) : 1.0f;
				}
	}

	/** Advances the field by dt ms. */
	public void step(VoxelGrid grid, double dt)
	{
		// dt is split into equal substeps of about the time step. Example: dt = 10 and res = 4
		// give round(2.5) = 3 substeps of 3.33 ms; a dt much smaller than res still gets one
		// substep.
		int steps = Math.max(1, (int)Math.round(dt / m_resolution));
		for(int s = 0; s < steps; ++s)
			advance(grid, dt / steps);
	}

	protected void advance(VoxelGrid grid, double dt)
	{
		// next reuses the previous array. Each of its cells is read once, for its own update, just
		// before being overwritten, and the Laplacian reads only m_current, so writing in place
		// gives the right result.
		float[][][] next = m_previous;
		double h2 = grid.cellSize * grid.cellSize;
		for(int i = 0; i < grid.nx; ++i)
			for(int j = 0; j < grid.ny; ++j)
				for(int k = 0; k < grid.nz; ++k)
				{
					// Because slowness is in ms per metre, dt divided by slowness is the distance
					// in metres travelled in dt; dividing its square by the squared cell size
					// makes the update dimensionless.
					double c = dt / m_slowness[i][j][k];
					double value = 2 * m_current[i][j][k] - m_previous[i][j][k] + c * c * laplacian(grid, i, j, k) / h2;
					next[i][j][k] = (float)(value * (m_damping == null ? 1.0f : m_damping[i][j][k]));
				}
		m_previous = m_current;
		m_current = next;
		// The attribute is set again at every step because the current array changes at each swap.
		grid.m_attributes.put(WAVE, m_current);
	}

	protected double laplacian(VoxelGrid grid, int i, int j, int k)
	{
		return at(grid, i + 1, j, k) + at(grid, i - 1, j, k) + at(grid, i, j + 1, k) + at(grid, i, j - 1, k) + at(grid, i, j, k + 1) + at(grid, i, j, k - 1) - 6 * m_current[i][j][k];
	}

	protected float at(VoxelGrid grid, int i, int j, int k)
	{
		return grid.value(m_current, i, j, k);
	}
}
