/*
 * A mutable holder filled in by its owning TraceSorter, the only constructor argument; the
 * constructor is protected.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** The file a merge writes to and its buffer of count records. */
public class OutputChunk
{
	final TraceSorter owner;
	public String filePath;
	public RandomAccessFile file;
	public ByteBuffer buffer;
	public int count;

	protected OutputChunk(TraceSorter owner)
	{
		this.owner = owner;
	}
}
