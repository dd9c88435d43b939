package com.BrasaLin;

/** Weighted sums of values in bins of a key (bin = key / binWidth), averaged by its averager. */
public class BinnedStatistics
{
	public final double binWidth;
	public final WeightedAverager averager = new WeightedAverager(this);

	public BinnedStatistics(double binWidth, int binCount)
	{
		this.binWidth = binWidth;
		averager.allocate(binCount);
		averager.clearBuffers();
	}

	/** Keys outside the bins are left out. */
	public void add(double key, double value, double weight)
	{
		int b = (int)Math.floor(key / binWidth);
		if(b < 0 || b >= averager.counts.length)
			return;

		averager.counts[b]++;
		averager.sums[b] += value * weight;
		averager.weights[b] += weight;
	}
}
