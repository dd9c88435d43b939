/*
 * Counts one station's live traces. total is written only by other code.
 */
package com.BrasaLin;

/** The live and total trace counts of one shot or receiver (StatsPanel). */
public class Tally
{
	final StatsPanel owner;
	public final int id;
	public int live;
	public int total;

	protected Tally(StatsPanel owner, int id)
	{
		this.owner = owner;
		this.id = id;
	}

	/**
	 * Raises live only. total has to be kept up to date separately.
	 */
	public void addLive()
	{
		++live;
	}
}
