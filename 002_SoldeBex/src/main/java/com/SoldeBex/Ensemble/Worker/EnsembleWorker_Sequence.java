/*
 * Runs a chain of workers, handing each worker's first valid output to the next, and notifies
 * listeners through broadcast during a run and whenever the worker list or selection changes. The
 * selected index is only stored and broadcast; work never reads it.
 */
package com.SoldeBex.Ensemble.Worker;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.GenericObjectListener;

import java.util.ArrayList;

/**
 * Workers run in order, each on the first output of the one before. Listeners hear (worker, sequence) after each
 * worker and (null, sequence) when the list or the selection changes.
 */
public class EnsembleWorker_Sequence extends GenericObjectListener
{
	public enum SequenceType
	{
		Interactive
	}

	protected final SequenceType m_type;
	protected final ArrayList<EnsembleWorker_Base> m_workers = new ArrayList<EnsembleWorker_Base>();
	protected int m_selectedIndex = -1;

	public EnsembleWorker_Sequence(SequenceType type)
	{
		m_type = type;
	}

	/** Appends the worker; an interactive sequence refuses workers not made for interactive flows. */
	public boolean addWorker(EnsembleWorker_Base worker)
	{
		if(m_type == SequenceType.Interactive && !worker.InteractiveFlowsOkay)
			return false;

		m_workers.add(worker);
		broadcast(null, this);
		return true;
	}

	public void removeWorker(int index)
	{
		m_workers.remove(index);
		// The selection is kept unless it passes the new last index; removing the only worker
		// leaves -1.
		m_selectedIndex = Math.min(m_selectedIndex, m_workers.size() - 1);
		broadcast(null, this);
	}

	public ArrayList<EnsembleWorker_Base> workers()
	{
		return m_workers;
	}

	public int getSelectedIndex()
	{
		return m_selectedIndex;
	}

	public void setSelectedIndex(int index)
	{
		m_selectedIndex = index;
		broadcast(null, this);
	}

	/** Runs every worker; returns the last valid output. Throws with the worker's reason when one fails. */
	public Ensemble work(Ensemble ensemble) throws Exception
	{
		Ensemble current = ensemble;

		for(EnsembleWorker_Base worker : m_workers)
		{
			// Resetting before each call means a worker only has to clear Success on failure.
			worker.Success = true;
			worker.Reason = "";
			// An exception from work propagates at once, and the failing worker is not broadcast.
			worker.work(current);

			if(!worker.Success)
				throw new Exception(worker.displayName() + ": " + worker.Reason);

			// A worker without a valid first output passes its own input on unchanged; with no
			// workers the input ensemble is returned.
			if(worker.outputCount() > 0 && worker.outputValid(0))
				current = worker.output(0);

			broadcast(worker, this);
		}
		return current;
	}
}
