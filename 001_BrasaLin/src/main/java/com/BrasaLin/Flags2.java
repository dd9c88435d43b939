/*
 * Keeps velocity functions at map points in two parallel lists and answers every query by choosing
 * the nearest stored function and interpolating it with velocityAt. computeProfile depends on
 * setGrid having been called, since until then sampleCount is zero and the profile comes back
 * empty.
 */
package com.BrasaLin;

import java.util.ArrayList;

/**
 * Velocity functions v(t) (m/s at times in ms) at map locations; each point takes the function nearest to it.
 * computeProfile samples it on the time grid of setGrid, getVelocity at one time, getTime gives the time to a depth.
 */
public class Flags2
{
	protected float startTime;
	protected float sampleInterval;
	protected int sampleCount;
	/**
	 * locations and functions are parallel lists: entry i of one belongs with entry i of the
	 * other, so add always appends to both together.
	 */
	protected final ArrayList<double[]> locations = new ArrayList<double[]>();
	protected final ArrayList<float[][]> functions = new ArrayList<float[][]>();

	/** Adds the function given by rising times and their velocities at (x, y). */
	public void add(double x, double y, float[] times, float[] velocities)
	{
		locations.add(new double[] { x, y });
		functions.add(new float[][] { times, velocities });
	}

	public void setGrid(float startTime, float sampleInterval, int sampleCount)
	{
		this.startTime = startTime;
		this.sampleInterval = sampleInterval;
		this.sampleCount = sampleCount;
	}

	/** The velocity at each time of the grid, linear between the function's times and constant beyond its ends. */
	public float[] computeProfile(double x, double y)
	{
		float[][] function = nearest(x, y);
		float[] profile = new float[sampleCount];

		for(int i = 0; i < sampleCount; i++)
			profile[i] = velocityAt(function, startTime + i * sampleInterval);

		return profile;
	}

	/** The velocity at the time, as computeProfile takes it. */
	public float getVelocity(double x, double y, float time)
	{
		return velocityAt(nearest(x, y), time);
	}

	/** The time (ms) at which vertical travel from time 0 reaches the depth, in 1 ms steps; two-way time when twoWay. */
	public float getTime(double x, double y, float depth, boolean twoWay)
	{
		float[][] function = nearest(x, y);
		// A velocity in m/s divided by 1000 gives metres per ms; dividing by 2000 gives half that,
		// because two-way time covers the depth twice.
		double perMs = twoWay ? 2000.0 : 1000.0;
		double reached = 0.0;
		float time = 0.0f;

		while(reached < depth)
		{
			// Each 1 ms step uses the velocity at its midpoint, and the last step is cut to the
			// fraction that lands on the depth. Example: one-way, 2000 m/s and depth 3 m give
			// steps of 2 m, so after one step 2 m are reached and the result is 1 + 1/2 = 1.5 ms.
			double step = velocityAt(function, time + 0.5f) / perMs;
			if(reached + step >= depth)
				return time + (float)((depth - reached) / step);
			reached += step;
			time += 1.0f;
		}

		// Reached only when depth is zero or less, giving 0.
		return time;
	}

	/**
	 * Compares squared distances, which picks the same point as true distance; the strict
	 * comparison keeps the earliest added function on a tie. With no function added, nearest stays
	 * -1 and functions.get throws IndexOutOfBoundsException.
	 */
	protected float[][] nearest(double x, double y)
	{
		int nearest = -1;
		double nearestDistance = Double.MAX_VALUE;

		for(int i = 0; i < locations.size(); i++)
		{
			double dx = locations.get(i)[0] - x;
			double dy = locations.get(i)[1] - y;
			if(dx * dx + dy * dy < nearestDistance)
			{
				nearestDistance = dx * dx + dy * dy;
				nearest = i;
			}
		}

		return functions.get(nearest);
	}

	protected float velocityAt(float[][] function, float t)
	{
		float[] times = function[0];
		float[] velocities = function[1];
		int last = times.length - 1;
		// k ends at the first index whose next time is at least t, or at last. Example: times {0,
		// 1000, 2000} and t = 1500 give k = 1, so the result lies halfway between velocities[1]
		// and velocities[2].
		int k = 0;
		while(k < last && times[k + 1] < t)
			k++;

		if(t <= times[0])
			return velocities[0];
		if(k == last)
			return velocities[last];
		return velocities[k] + (velocities[k + 1] - velocities[k]) * (t - times[k]) / (times[k + 1] - times[k]);
	}
}
