/*
 * Overrides only the Laplacian; all other stepping stays in FrontSmoother.
 */
package com.BrasaLin;

/** The wave stepper of FrontSmoother with a fourth-order Laplacian, for less dispersion. */
public class MidSmoother extends FrontSmoother
{
	@Override
	protected double laplacian(VoxelGrid grid, int i, int j, int k)
	{
		// The centre weight of the fourth-order stencil is -5/2 per axis; over three axes that is
		// -7.5 times the centre value.
		double sum = -3 * 2.5 * m_current[i][j][k];
		for(int d = 1; d <= 2; ++d)
		{
			double weight = d == 1 ? 4.0 / 3.0 : -1.0 / 12.0;
			sum += weight * (at(grid, i + d, j, k) + at(grid, i - d, j, k) + at(grid, i, j + d, k) + at(grid, i, j - d, k) + at(grid, i, j, k + d) + at(grid, i, j, k - d));
		}
		return sum;
	}
}
