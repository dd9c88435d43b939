/*
 * Reads one sorted run in slices. fillBuffer opens the file, seeks past the records already read,
 * reads up to the owner's readBufferRecords records of recordSize bytes into buffer, and closes
 * the file again. buffer must hold readBufferRecords * recordSize bytes. Callers consume records
 * from position up to bufferedCount, then call fillBuffer again.
 */
package com.BrasaLin;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** A sorted run file being merged: the records read so far and a buffer of the next ones. */
public class SortChunk
{
	final TraceSorter owner;
	public String filePath;
	public RandomAccessFile file;
	public int recordCount;
	public int recordsRead;
	public ByteBuffer buffer;
	public int bufferedCount;
	public int position;

	protected SortChunk(TraceSorter owner)
	{
		this.owner = owner;
	}

	/** Reads the next buffer of records from the file; bufferedCount is 0 when the run is used up. */
	public void fillBuffer() throws IOException
	{
		// With 250 records and 100 per buffer, successive calls give 100, 100, 50, then 0.
		bufferedCount = Math.min(owner.readBufferRecords, recordCount - recordsRead);
		position = 0;

		if(bufferedCount < 1)
			return;

		file = new RandomAccessFile(filePath, "r");
		// The long cast keeps the byte offset from overflowing int, e.g. 3,000,000 records of
		// 1,000 bytes.
		file.seek((long)recordsRead * owner.recordSize);
		file.readFully(buffer.array(), 0, bufferedCount * owner.recordSize);
		file.close();
		recordsRead += bufferedCount;
	}
}
