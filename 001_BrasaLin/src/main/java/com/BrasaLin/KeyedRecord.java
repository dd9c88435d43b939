/*
 * Plain holder tied for life to its SegmentTable; the protected constructor leaves creation to
 * this package and subclasses.
 */
package com.BrasaLin;

/** A row of the SegmentTable index: its table row, id, segment id, lead-in, lead-out and their ids. */
public class KeyedRecord
{
	final SegmentTable owner;
	public int row;
	public int id;
	public int segmentId;
	public int leadIn;
	public int leadOut;
	public int leadInId;
	public int leadOutId;

	protected KeyedRecord(SegmentTable owner)
	{
		this.owner = owner;
	}
}
