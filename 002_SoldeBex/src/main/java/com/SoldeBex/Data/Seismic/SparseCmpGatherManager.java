package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Map.HashMap_Integers;

import java.io.File;

/**
 * Sorts traces into CMP bins of a square grid, one gather file per occupied bin in a folder. Traces are buffered
 * per bin and appended to the bin's file when the buffer fills; finish() writes the files' headers.
 */
public class SparseCmpGatherManager
{
	static protected final int BUFFERED_TRACES = 500;

	protected final String m_directory;
	protected final double m_binSize;
	protected final HashMap_Integers<CmpGather> m_gathers = new HashMap_Integers<CmpGather>();

	public SparseCmpGatherManager(String directory, double binSize)
	{
		m_directory = directory;
		m_binSize = binSize;
	}

	public String getFileName(int indexX, int indexY)
	{
		return new File(m_directory, "cmp_" + indexX + "_" + indexY + ".bin").getPath();
	}

	/** Adds the trace to the bin holding the midpoint (x, y). */
	public void addTrace(double x, double y, CompressedTrace trace)
	{
		int indexX = (int)Math.floor(x / m_binSize);
		int indexY = (int)Math.floor(y / m_binSize);
		CmpGather gather = m_gathers.get(indexX, indexY);

		if(gather == null)
		{
			gather = new CmpGather(this);
			gather.IndexX = indexX;
			gather.IndexY = indexY;
			gather.X = (indexX + 0.5) * m_binSize;
			gather.Y = (indexY + 0.5) * m_binSize;
			m_gathers.put(gather, indexX, indexY);
		}
		gather.Traces.add(trace);

		if(gather.Traces.size() >= BUFFERED_TRACES)
			gather.flush();
	}

	/** Writes what is buffered and completes every gather file. */
	public void finish()
	{
		for(CmpGather gather : m_gathers.getValues())
		{
			gather.flush();
			gather.finishAppending();
		}
		m_gathers.clear();
	}

	/** The gather of the bin read from its file (Valid is false when there is none). */
	public CmpGather load(int indexX, int indexY)
	{
		return new CmpGather(this, getFileName(indexX, indexY), true);
	}
}
