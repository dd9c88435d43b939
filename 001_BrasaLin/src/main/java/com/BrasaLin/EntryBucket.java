/*
 * Holds one bucket of a BucketSet: its entries, value and index ranges, and state flags. A new
 * bucket starts empty, inactive and unlocked.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class EntryBucket
{
	final BucketSet owner;
	public ArrayList<BucketEntry> entries;
	public boolean active;
	public boolean locked;
	public double startValue;
	public double endValue;
	public double lowBound;
	public double highBound;
	public int firstIndex;
	public int lastIndex;

	protected EntryBucket(BucketSet owner_in)
	{
		// Counted only while AppContext.counter is nonzero.
		if (AppContext.counter != 0)
			InstanceCounters.entryBuckets++;

		owner = owner_in;
		entries = new ArrayList<BucketEntry>();
		active = false;
		locked = false;
	}
}
