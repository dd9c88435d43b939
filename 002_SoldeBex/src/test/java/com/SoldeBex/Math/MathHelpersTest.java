/*
 * Tests Vector3D normalising and cross product, and GridSmoother's averaging window, which shrinks
 * at the grid edges.
 */
package com.SoldeBex.Math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MathHelpersTest
{
	@Test
	void vectorsNormalizeAndCross()
	{
		Vector3D x = new Vector3D();
		x.set(3, 0, 0);
		x.normalize();
		assertEquals(1.0, x.X, 1e-12);
		Vector3D y = new Vector3D();
		y.set(0, 2, 0);
		Vector3D z = new Vector3D();
		z.crossProduct(x, y);
		assertEquals(2.0, z.Z, 1e-12);
		Vector3D tiny = new Vector3D();
		// A vector this short is left unchanged by normalize.
		tiny.set(1e-11, 0, 0);
		tiny.normalize();
		assertEquals(1e-11, tiny.X, 0);
	}

	@Test
	void gridSmootherAveragesOverTheClippedWindow()
	{
		float[][] grid = { { 0, 0, 0 }, { 0, 9, 0 }, { 0, 0, 0 } };
		new GridSmoother().smooth(grid, 1);
		assertEquals(1.0f, grid[1][1], 1e-6);
		// With radius 1 the window holds 4 cells at a corner, 6 on an edge and 9 in the centre,
		// and each window sums to 9.
		assertEquals(9.0f / 4, grid[0][0], 1e-6);
		assertEquals(9.0f / 6, grid[0][1], 1e-6);
	}
}
