/*
 * time returns milliseconds, hence the factor of 1000, and does not use table or row. Math.log(s +
 * sqrt(s*s + 1)) is asinh(s). Gradient 0.5, velocity 1000 and offset 2000 give s = 0.5 and asinh
 * 0.4812, so 4 * 0.4812 * 1000 ≈ 1925 ms, against 2000 ms with no gradient.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * A velocity growing linearly with depth, v(z) = surfaceVelocity + gradient * z (m/s): the first break at offset x is the
 * diving wave, t = 2 / gradient * asinh(gradient * x / (2 * surfaceVelocity)), or x / surfaceVelocity without gradient.
 */
public class SingleCalibrator extends TraceCalibrator
{
	public double gradient;
	public double surfaceVelocity;

	@Override
	protected double time(ITraceTable table, long row, double offset)
	{
		if(gradient == 0.0)
			return 1000.0 * offset / surfaceVelocity;
		double s = gradient * offset / (2.0 * surfaceVelocity);
		return 1000.0 * 2.0 / gradient * Math.log(s + Math.sqrt(s * s + 1.0));
	}
}
