/*
 * Orders trace blocks by key1, then by key2 when the first keys are equal.
 */
package com.BrasaLin;

import java.util.Comparator;

/** Orders trace blocks by their first key, then their second. */
public class TraceHeaderComparator implements Comparator<TraceBlock>
{
	@Override
	public int compare(TraceBlock a, TraceBlock b)
	{
		// Integer.compare is used instead of subtraction, which could overflow for keys far apart,
		// such as MIN_VALUE and 1.
		int order = Integer.compare(a.key1, b.key1);
		return order != 0 ? order : Integer.compare(a.key2, b.key2);
	}
}
