package com.BrasaLin;

/** A row of the SegmentTable index: row (a), id (b), segment id (c), lead-in (d), lead-out (e), lead-in id (f), lead-out id (g). */
public class KeyedRecord
{
	final SegmentTable owner;
	public int a;
	public int b;
	public int c;
	public int d;
	public int e;
	public int f;
	public int g;

	protected KeyedRecord(SegmentTable owner)
	{
		this.owner = owner;
	}
}
