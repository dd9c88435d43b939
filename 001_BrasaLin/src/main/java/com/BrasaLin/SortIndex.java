/*
 * Stores only the key number, fixed at construction.
 */
package com.BrasaLin;

/** The index of a gather set by one of its sort keys (1: primary, 2: secondary). */
public class SortIndex
{
	public final int key;

	public SortIndex(int key)
	{
		this.key = key;
	}
}
