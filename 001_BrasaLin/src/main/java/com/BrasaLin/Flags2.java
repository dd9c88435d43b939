package com.BrasaLin;

import java.util.ArrayList;

/** Velocity functions v(t) (m/s at times in ms) at map locations; computeProfile samples the one nearest a point on the time grid of setGrid. */
public class Flags2
{
	protected float startTime;
	protected float sampleInterval;
	protected int sampleCount;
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

		float[] times = functions.get(nearest)[0];
		float[] velocities = functions.get(nearest)[1];
		float[] profile = new float[sampleCount];
		int last = times.length - 1;

		for(int i = 0, k = 0; i < sampleCount; i++)
		{
			float t = startTime + i * sampleInterval;
			while(k < last && times[k + 1] < t)
				k++;

			if(t <= times[0])
				profile[i] = velocities[0];
			else if(k == last)
				profile[i] = velocities[last];
			else
				profile[i] = velocities[k] + (velocities[k + 1] - velocities[k]) * (t - times[k]) / (times[k + 1] - times[k]);
		}

		return profile;
	}
}
