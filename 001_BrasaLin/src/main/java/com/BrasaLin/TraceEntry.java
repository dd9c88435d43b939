/*
 * Reads one 16-byte index record from the file's current position as four big-endian ints: line,
 * shotpoint, trace count and first trace. The file pointer then sits at the next record. Reading
 * past the end throws EOFException.
 */
package com.BrasaLin;

import java.io.IOException;
import java.io.RandomAccessFile;

/** One (line, shotpoint) gather of a SegyIndex: its trace count and first trace number, four ints in the index file. */
public class TraceEntry
{
	public int line;
	public int shotpoint;
	public int traceCount;
	public int firstTrace;

	public TraceEntry(RandomAccessFile file) throws IOException
	{
		line = file.readInt();
		shotpoint = file.readInt();
		traceCount = file.readInt();
		firstTrace = file.readInt();
	}
}
