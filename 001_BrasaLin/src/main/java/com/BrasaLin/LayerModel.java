package com.BrasaLin;

/** Flat layers under a station: velocity (m/s) and thickness (m) of each, the deepest being lastLayer. */
public class LayerModel
{
	static public int flowFlag;

	public int lastLayer;
	public double[] velocities = new double[10];
	public double[] thicknesses = new double[10];

	/**
	 * The delay time (ms) of a head wave refracted along the top of layer n: the sum over the layers above of
	 * thickness * sqrt(1/v_i^2 - 1/v_n^2).
	 */
	public double delay(int n)
	{
		double delay = 0.0;
		for(int i = 0; i < n; ++i)
			delay += thicknesses[i] * Math.sqrt(1.0 / (velocities[i] * velocities[i]) - 1.0 / (velocities[n] * velocities[n]));
		return 1000.0 * delay;
	}
}
