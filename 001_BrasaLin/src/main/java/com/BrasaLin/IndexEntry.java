/*
 * Each entry takes 16 bytes on file, four ints, so the reading constructor and write must keep the
 * same order: key1, key2, firstIndex, count.
 */
package com.BrasaLin;

import java.io.IOException;
import java.io.RandomAccessFile;

/** One gather of a sorted trace store: its two keys, its first record and its record count. */
public class IndexEntry
{
	public int key1;
	public int key2;
	public int firstIndex;
	/**
	 * Example: firstIndex 40 with count 12 covers records 40 to 51.
	 */
	public int count;

	public IndexEntry(int key1, int key2)
	{
		this.key1 = key1;
		this.key2 = key2;
	}

	public IndexEntry(RandomAccessFile file) throws IOException
	{
		key1 = file.readInt();
		key2 = file.readInt();
		firstIndex = file.readInt();
		count = file.readInt();
	}

	public void write(RandomAccessFile file) throws IOException
	{
		file.writeInt(key1);
		file.writeInt(key2);
		file.writeInt(firstIndex);
		file.writeInt(count);
	}
}
