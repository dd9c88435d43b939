/*
 * Holds the bin width and sizes its averager's buffers for binCount bins, cleared once at
 * construction.
 */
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
}
