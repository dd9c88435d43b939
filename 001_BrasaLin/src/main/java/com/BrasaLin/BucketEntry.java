/*
 * A plain holder pairing a value with its source index.
 */
package com.BrasaLin;

/** One value of an EntryBucket and the index it came from. */
public class BucketEntry
{
	public int index;
	public double value;
}
