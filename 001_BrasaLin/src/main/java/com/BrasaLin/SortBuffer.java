/*
 * Has no fields; both constructors, with or without the flag, store nothing.
 */
package com.BrasaLin;

/** Holds the traces of an ensemble while they are being sorted. */
public class SortBuffer
{
	public SortBuffer()
	{
	}

	public SortBuffer(boolean secondary)
	{
	}
}
