/*
 * Accumulates per-bin sums, weights and counts for a BinnedStatistics owner and turns them into
 * averages that never decrease across the bins that are updated.
 */
package com.BrasaLin;

public
class WeightedAverager
{
	public
	double
		lastValue,
		total,
		max,
		sum;

	public
	int
		count;

	public
	boolean
		valid;

	public
	double[]
		averages,
		sums,
		weights;

	public
	int[]
		counts;

	final
	BinnedStatistics
		owner;

	protected
	WeightedAverager (final BinnedStatistics owner)
	{
		this.owner = owner;
		count = 0;
		lastValue = 0;
		total = 0;
		valid = false;
	}

	/**
	 * This must run before clearBuffers or updateAverages, because both index these arrays.
	 */
	public
	void
		allocate (final int count)
	{
		averages = new double [count];
		sums = new double [count];
		weights = new double [count];
		counts = new int [count];
	}

	public
	void
		updateAverages ()
	{
		double maxAverage = 0.0;
		for (int b=0; b<averages.length; b++)
		{
			// Only bins with enough samples are updated; the result never drops below the previous updated bin.
			if (counts[b] > 20)
			{
				// For example, sums 30 and weights 10 give 3, but if an earlier updated bin
				// reached 4, this bin becomes 4.
				averages[b] = sums [b] / weights [b];
				averages[b] = Math.max (averages[b], maxAverage);
				maxAverage = averages [b];
			}
		}
	}

	public
	void
		clearBuffers ()
	{
		for (int b=0; b<averages.length; b++)
		{
			counts[b] = 0;
			sums [b] = 0;
			// The tiny nonzero weight keeps sums divided by weights from dividing by zero.
			weights [b] = 1e-40;
		}
	}
}
