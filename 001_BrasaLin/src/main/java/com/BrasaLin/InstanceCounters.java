/*
 * One static count shared by the whole program, starting at 0.
 */
package com.BrasaLin;

/** Counts of created objects, kept when AppContext.counter is set. */
public class InstanceCounters
{
	static public int entryBuckets;
}
