/*
 * A Swing table model for a header preview: each add reads the first traces of one file into a
 * SegyDataset, and rows run through the datasets in the order they were added. Column headings
 * follow the dictionary of the file added last.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Seismic.Segy.Segy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The first traces of SEG-Y files with the values their dictionary reads from the headers: file, trace number and
 * the first four entries (as ints, -9999 where the dictionary has fewer; the names of the last file's entries head the columns).
 */
public class ScoreTable extends AbstractTableModel
{
	static public final int VALUES = 4;

	public final ArrayList<SegyDataset> datasets = new ArrayList<SegyDataset>();
	protected final ArrayList<String> m_names = new ArrayList<String>();

	/** Adds up to maxTraces traces of the file. */
	public void add(Segy segy, int maxTraces) throws IOException
	{
		SegyDataset dataset = new SegyDataset(this);
		dataset.segy = segy;
		// Reads at most maxTraces, or fewer when the file is shorter.
		int count = (int)Math.min(maxTraces, segy.traceCount());
		long[] traces = new long[count];
		for(int t = 0; t < count; ++t)
			traces[t] = t;
		Ensemble ensemble = new Ensemble();
		segy.populateEnsemble(ensemble, traces, count, false, true);
		for(int t = 0; t < count; ++t)
		{
			SentinelValues values = new SentinelValues(this);
			int[] read = new int[VALUES];
			for(int v = 0; v < VALUES; ++v)
				read[v] = v < segy.Dictionary.entries().size() ? ensemble.trace(t).header().getInt(v) : -9999;
			values.firstValue = read[0];
			values.secondValue = read[1];
			values.thirdValue = read[2];
			values.fourthValue = read[3];
			dataset.traces.add(values);
		}
		datasets.add(dataset);
		// Headings are replaced, not merged, on every add.
		m_names.clear();
		for(int v = 0; v < Math.min(VALUES, segy.Dictionary.entries().size()); ++v)
			m_names.add(segy.Dictionary.entries().get(v).Column);
		fireTableStructureChanged();
	}

	public void clear()
	{
		// The headings stay until the next add.
		datasets.clear();
		fireTableStructureChanged();
	}

	@Override
	public int getRowCount()
	{
		int rows = 0;
		for(SegyDataset dataset : datasets)
			rows += dataset.traces.size();

		return rows;
	}

	@Override
	public int getColumnCount()
	{
		return 2 + VALUES;
	}

	@Override
	public String getColumnName(int column)
	{
		if(column < 2)
			return column == 0 ? "File" : "Trace";

		return column - 2 < m_names.size() ? m_names.get(column - 2) : "";
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// Walks the datasets and subtracts their sizes: with 100 and 50 traces, row 120 falls at
		// row 20 of the second file and is shown as trace 21.
		for(SegyDataset dataset : datasets)
		{
			if(row >= dataset.traces.size())
			{
				row -= dataset.traces.size();
				continue;
			}
			SentinelValues values = dataset.traces.get(row);
			return switch(column)
			{
				case 0 -> new File(dataset.segy.getFileName()).getName();
				// Trace numbers count from 1 within each file.
				case 1 -> row + 1;
				case 2 -> values.firstValue;
				case 3 -> values.secondValue;
				case 4 -> values.thirdValue;
				default -> values.fourthValue;
			};
		}
		// A row past the last dataset gives null.
		return null;
	}
}
