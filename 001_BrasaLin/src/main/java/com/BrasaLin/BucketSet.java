package com.BrasaLin;

import java.util.ArrayList;

/** Value buckets: each EntryBucket covers startValue to endValue and holds its entries. */
public class BucketSet
{
	public ArrayList<EntryBucket> buckets = new ArrayList<EntryBucket>();

	public EntryBucket addBucket(double startValue, double endValue)
	{
		EntryBucket bucket = new EntryBucket(this);
		bucket.startValue = startValue;
		bucket.endValue = endValue;
		buckets.add(bucket);
		return bucket;
	}
}
