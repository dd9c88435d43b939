/*
 * Binds a sequence to its owner frame as a Runnable, so an entry can trigger it later; run only
 * hands the stored sequence to runSequence.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

/** A navigator entry's action: has the owner run the sequence. */
public class SequenceEventHandler implements Runnable
{
	protected final MainFrame m_owner;
	protected final EnsembleWorker_Sequence m_sequence;

	public SequenceEventHandler(MainFrame owner, EnsembleWorker_Sequence sequence)
	{
		m_owner = owner;
		m_sequence = sequence;
	}

	@Override
	public void run()
	{
		m_owner.runSequence(m_sequence);
	}
}
