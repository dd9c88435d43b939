/*
 * Keeps the array it is given, not a copy; maxCount returns 0 when there are no bins.
 */
package com.BrasaLin;

/** A histogram: the count of each bin. */
public class DataSeries
{
	public int[] counts;

	public DataSeries(int[] counts)
	{
		this.counts = counts;
	}

	public int maxCount()
	{
		int max = 0;

		for(int count : counts)
			max = Math.max(max, count);

		return max;
	}
}
