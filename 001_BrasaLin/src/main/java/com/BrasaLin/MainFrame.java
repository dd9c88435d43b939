package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

/** The gather viewer as the owner of its processing sequences. */
public interface MainFrame
{
	/** Runs the sequence on the gather shown and shows the result. */
	void runSequence(EnsembleWorker_Sequence sequence);
}
