/*
 * Caches one float array per grid cell, computed by a Flags2 source, so each cell's profile is
 * computed only once. getCellValues snaps a coordinate to the nearest cell index and returns the
 * stored array when that index pair is already cached. Otherwise it passes offset, radius and
 * subdivisions to the source through setGrid, computes the profile at the cell's base point, and
 * stores the result.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class GridCache {

	protected double cellSize;

	protected int subdivisions;

	protected float radius;

	protected float offset;

	protected Flags2 source;

	// Computed values, keyed by grid cell
	protected HashMap_Integers<float[]> cache;

	public GridCache(Flags2 gridder, double width, float offset, float radius, int divisions) {
		this.cellSize = 2000.0;
		this.subdivisions = 10;
		this.radius = 4.0F;
		this.offset = 0.0F;
		this.cache = new HashMap_Integers<float[]>();
		try {
			this.source = gridder;
			this.cellSize = width;
			this.subdivisions = divisions;
			this.radius = radius;
			this.offset = offset;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public float[] getCellValues(double easting, double northing) throws Exception {
		try {
			// Math.round goes to the nearest index and rounds halves upward. With cellSize 2000,
			// easting 4900 gives 2.45, index 2 and base 4000, and 5000 gives index 3 and base
			// 6000. The value -5000 gives -2.5, which rounds to -2.
			int intX = (int)Math.round(easting / this.cellSize);
			int intY = (int)Math.round(northing / this.cellSize);
			double baseX = intX * this.cellSize;
			double baseY = intY * this.cellSize;
			if (this.cache.containsKey(intX, intY)) {
				return this.cache.get(intX, intY);
			}
			this.source.setGrid(this.offset, this.radius, this.subdivisions);
			float[] cellValue = this.source.computeProfile(baseX, baseY);
			this.cache.put(cellValue, intX, intY);
			return this.cache.get(intX, intY);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
