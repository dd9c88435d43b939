/*
 * Holds an ordered list of offset bands and reads and writes them as a text file of
 * whitespace-separated fields. It uses the bands to tag traces with a sector number in a header,
 * or to fetch a sector's starting velocity and delay time. Sector numbers are list positions
 * counted from 1, and 0 means that no band matched.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.History;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The refraction sectors of a project, the same over the whole survey: sector k (from 1) takes the traces whose
 * offset lies in [min offset, max offset) and starts with a velocity and a delay time. Kept in a text file,
 * one line per sector: min offset, max offset, velocity, delay time.
 */
public class SectorLocator
{
	/** Set by locate(sector, x, y). */
	public double delayTime;
	public double velocity;

	/**
	 * Each array is {min offset, max offset, velocity, delay time}; sector k is stored at index k
	 * - 1.
	 */
	protected final ArrayList<double[]> m_sectors = new ArrayList<double[]>();
	protected History m_history;

	public int getSectorCount()
	{
		return m_sectors.size();
	}

	public boolean hasSector(int sector)
	{
		return sector >= 1 && sector <= m_sectors.size();
	}

	/** The sector of a trace with this midpoint and offset, 0 when the offset lies in none. */
	public int locate(double x, double y, double offset)
	{
		// Bands are half-open and the first match wins: with [0, 500) and [500, 1200), offset 500
		// is sector 2 and offset 1200 is sector 0.
		for(int sector = 1; sector <= m_sectors.size(); ++sector)
			if(offset >= m_sectors.get(sector - 1)[0] && offset < m_sectors.get(sector - 1)[1])
				return sector;

		return 0;
	}

	/** Sets velocity and delayTime to the sector's values at the point; false when there is no such sector. */
	public boolean locate(int sector, double x, double y)
	{
		if(!hasSector(sector))
			return false;

		velocity = m_sectors.get(sector - 1)[2];
		delayTime = m_sectors.get(sector - 1)[3];
		return true;
	}

	/** Writes each trace's sector (by its Trace/Offset header) into the Trace group header called name. */
	public void assignSectors(Ensemble ensemble, String name)
	{
		// Offsets are computed first, so the Offset header read below holds current values.
		Tools_Ensemble.computeAzimuthAndOffset(ensemble);
		int offset = ensemble.dictionary().getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.OFFSET);
		// Gives the header index of the new int entry.
		int sector = ensemble.dictionary().addEntry(Tools_Ensemble.TRACE, name, DataType.Int);
		for(int a = 0; a < ensemble.traceCount(); ++a)
		{
			Column_Abstract header = ensemble.trace(a).header();
			header.putInt(sector, locate(0.0, 0.0, header.getDouble(offset)));
		}
	}

	/** Reads the sectors from the file; a path that is no file leaves no sectors. */
	public void readFile(String path) throws IOException
	{
		// Cleared first, so a missing file leaves no sectors rather than the previous ones.
		m_sectors.clear();
		if(!new File(path).isFile())
			return;

		for(String line : Files.readAllLines(new File(path).toPath()))
		{
			// Splits on whitespace. Lines with fewer than four fields, such as blank lines, are
			// skipped, and fields past the fourth are ignored.
			String[] fields = line.trim().split("\\s+");
			if(fields.length < 4)
				continue;

			double[] sector = new double[4];
			for(int a = 0; a < 4; ++a)
				sector[a] = Double.parseDouble(fields[a]);
			m_sectors.add(sector);
		}
	}

	/** Writes the sectors to the file and notes it in the history, if one is set. */
	public void writeFile(String path) throws IOException
	{
		ArrayList<String> lines = new ArrayList<String>();
		for(double[] sector : m_sectors)
			lines.add(sector[0] + " " + sector[1] + " " + sector[2] + " " + sector[3]);
		Files.write(new File(path).toPath(), lines);

		if(m_history != null)
		{
			m_history.addWithTime("Sectors: " + String.join("; ", lines));
			m_history.save();
		}
	}

	public void setHistory(History history)
	{
		m_history = history;
	}
}
