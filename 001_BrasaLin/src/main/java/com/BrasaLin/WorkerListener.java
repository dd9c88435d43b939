/*
 * Single-method interface taking an EnsembleWorker_Base, usable as a lambda target.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

public interface WorkerListener
{
  public void onWorkerDone (EnsembleWorker_Base aWorker);
}
