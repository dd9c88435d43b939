/*
 * Menu item that shows a worker's displayName and keeps the worker for whoever handles the
 * selection.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;

import javax.swing.JMenuItem;

public class WorkerMenuItem extends JMenuItem
{
	public EnsembleWorker_Base worker;
	public WorkerMenuItem(EnsembleWorker_Base worker)
	{
		super();
		setText(worker.displayName());
		this.worker = worker;
	}
}
