/*
 * Builds each bin's file path from its grid indices; for example indices 3 and 7 give cmp_3_7.bin
 * inside the folder.
 */
package com.SoldeBex.Data.Seismic;

import java.io.File;

/** CMP bins of a square grid, one gather file (CmpGather) per occupied bin in a folder. */
public class SparseCmpGatherManager
{
	protected final String m_directory;

	public SparseCmpGatherManager(String directory)
	{
		m_directory = directory;
	}

	public String getFileName(int indexX, int indexY)
	{
		return new File(m_directory, "cmp_" + indexX + "_" + indexY + ".bin").getPath();
	}
}
