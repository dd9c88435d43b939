/*
 * Holds a gather as an ordered list of traces that all read their headers through one shared
 * dictionary, so an entry added to it becomes a slot of every trace at once. Callers add traces
 * with addTrace, find or add header entries by group and name, and sort a tail of the list by
 * header values. prepDelayTimeAnalysisIndices caches dictionary slots in the public HeaderIndex
 * arrays, which stay valid only while the dictionary is not cleared.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.Pecos;

import java.util.ArrayList;
import java.util.Comparator;

/** A gather of traces sharing one header dictionary. */
public class Ensemble
{
	/**
	 * Sectors run from 1, so element 0 of each array sized from this is never set.
	 */
	static protected final int SECTOR_COUNT = 6;

	/** Header slots per sector (index 1..6), set by prepDelayTimeAnalysisIndices. */
	public int[] HeaderIndex_ShotDT = new int[SECTOR_COUNT + 1];
	public int[] HeaderIndex_RecDT = new int[SECTOR_COUNT + 1];
	public int[] HeaderIndex_ShotVel = new int[SECTOR_COUNT + 1];
	public int[] HeaderIndex_RecVel = new int[SECTOR_COUNT + 1];
	public int[] HeaderIndex_ShotDTAnisAz = new int[SECTOR_COUNT + 1];
	public int[] HeaderIndex_ShotDTAnisMag = new int[SECTOR_COUNT + 1];
	public int[] HeaderIndex_RecDTAnisAz = new int[SECTOR_COUNT + 1];
	public int[] HeaderIndex_RecDTAnisMag = new int[SECTOR_COUNT + 1];
	public int[] HeaderIndex_TravelTime = new int[SECTOR_COUNT + 1];

	protected final EnsembleHeaderDictionary m_dictionary = new EnsembleHeaderDictionary();
	protected final ArrayList<EnsembleTrace> m_traces = new ArrayList<EnsembleTrace>();

	public EnsembleHeaderDictionary dictionary()
	{
		return m_dictionary;
	}

	public int traceCount()
	{
		return m_traces.size();
	}

	/** The number of traces whose samples are all finite. */
	public int traceCount_Okay()
	{
		int count = 0;
		// A trace with no samples counts as okay, since traceOkay finds nothing non-finite in it.
		for(EnsembleTrace trace : m_traces)
			if(trace.traceOkay())
				++count;

		return count;
	}

	public EnsembleTrace trace(int index)
	{
		return m_traces.get(index);
	}

	/** Appends an empty trace and returns it. */
	public EnsembleTrace addTrace()
	{
		// The trace keeps a reference to m_dictionary, so its header types follow entries added
		// later.
		EnsembleTrace trace = new EnsembleTrace(m_dictionary);
		m_traces.add(trace);
		return trace;
	}

	/** Removes the traces, and the header entries too when clearDictionary is set. */
	public void clearTraces(boolean clearDictionary)
	{
		m_traces.clear();
		// Keeping the dictionary keeps the HeaderIndex slots valid; clearing it lets later
		// addEntry calls reuse those slot numbers for other entries.
		if(clearDictionary)
			m_dictionary.clear();
	}

	/** Sorts the traces from index first on by the header entry, ascending. */
	public void sortDouble(int first, String group, String name)
	{
		// getEntryIndex throws for an unknown entry before anything is sorted, so the order is
		// then untouched.
		int slot = m_dictionary.getEntryIndex(group, name);
		sort(first, Comparator.comparingDouble(trace -> trace.header().getDouble(slot)));
	}

	/** Sorts the traces from index first on by the first header entry, then the second, ascending. */
	public void sortInt(int first, String group1, String name1, String group2, String name2)
	{
		int slot1 = m_dictionary.getEntryIndex(group1, name1);
		int slot2 = m_dictionary.getEntryIndex(group2, name2);
		Comparator<EnsembleTrace> byFirst = Comparator.comparingInt(trace -> trace.header().getInt(slot1));
		// Example: traces with headers (2,5), (1,9), (1,3) end up as (1,3), (1,9), (2,5).
		sort(first, byFirst.thenComparingInt(trace -> trace.header().getInt(slot2)));
	}

	/** Finds or adds the per-sector header entries of the delay-time analysis: shot and receiver delay time, velocity and anisotropy, and the travel time. */
	public void prepDelayTimeAnalysisIndices()
	{
		for(int sector = 1; sector <= SECTOR_COUNT; ++sector)
		{
			// addEntry returns the existing slot when the entry is present, so a second call
			// leaves the dictionary unchanged and refills the same slots.
			HeaderIndex_ShotDT[sector] = m_dictionary.addEntry(Tools_Ensemble.SHOT, Pecos.getColNameDT(sector), DataType.Float);
			HeaderIndex_RecDT[sector] = m_dictionary.addEntry(Tools_Ensemble.RECEIVER, Pecos.getColNameDT(sector), DataType.Float);
			HeaderIndex_ShotVel[sector] = m_dictionary.addEntry(Tools_Ensemble.SHOT, Pecos.getColNameVel(sector), DataType.Float);
			HeaderIndex_RecVel[sector] = m_dictionary.addEntry(Tools_Ensemble.RECEIVER, Pecos.getColNameVel(sector), DataType.Float);
			HeaderIndex_ShotDTAnisAz[sector] = m_dictionary.addEntry(Tools_Ensemble.SHOT, Pecos.getColNameDtAnisAz(sector), DataType.Float);
			HeaderIndex_ShotDTAnisMag[sector] = m_dictionary.addEntry(Tools_Ensemble.SHOT, Pecos.getColNameDtAnisMag(sector), DataType.Float);
			HeaderIndex_RecDTAnisAz[sector] = m_dictionary.addEntry(Tools_Ensemble.RECEIVER, Pecos.getColNameDtAnisAz(sector), DataType.Float);
			HeaderIndex_RecDTAnisMag[sector] = m_dictionary.addEntry(Tools_Ensemble.RECEIVER, Pecos.getColNameDtAnisMag(sector), DataType.Float);
			// The sector number is appended to the name, so sector 3 gives TravelTime3.
			HeaderIndex_TravelTime[sector] = m_dictionary.addEntry(Tools_Ensemble.TRACE, Tools_Ensemble.TRAVEL_TIME + sector, DataType.Float);
		}
	}

	protected void sort(int first, Comparator<EnsembleTrace> order)
	{
		// subList is a view, so sorting it reorders m_traces itself; traces before first keep
		// their places, first equal to traceCount() sorts nothing, and a larger first throws
		// IndexOutOfBoundsException.
		m_traces.subList(first, m_traces.size()).sort(order);
	}
}
