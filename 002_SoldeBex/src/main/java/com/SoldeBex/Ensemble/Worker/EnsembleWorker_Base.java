/*
 * Defines the contract of a processing step: subclasses set the descriptive and capability fields,
 * run work on an ensemble and expose outputs 0 to outputCount() - 1, while EnsembleWorker_Sequence
 * resets Success and Reason, calls work and reads them back.
 */
package com.SoldeBex.Ensemble.Worker;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;

import javax.swing.JComponent;

/** One step of a processing sequence: works on an ensemble and offers its results as numbered outputs. */
public abstract class EnsembleWorker_Base
{
	protected String Abbreviation = "";
	protected String ShortDescription = "";
	protected String WorkerType = "";
	/**
	 * An interactive EnsembleWorker_Sequence refuses a worker whose flag is false.
	 */
	protected boolean InteractiveFlowsOkay;
	protected boolean RequiresRefractionStaticsProject;
	/** Set before each work call; the worker clears it and gives the Reason when it fails. */
	protected boolean Success;
	protected String Reason = "";
	/**
	 * Each worker starts with its own empty ParameterTree.
	 */
	protected ParameterTree m_parameterTree = new ParameterTree();

	public abstract String uniqueID();

	public abstract void getParametersFromWidget();

	public abstract boolean hasEditorWidget();

	public abstract JComponent editorWidget() throws Exception;

	protected abstract void work(Ensemble ensemble) throws Exception;

	public abstract int outputCount();

	public abstract boolean outputValid(int index) throws Exception;

	public abstract String outputName(int index) throws Exception;

	public abstract Ensemble output(int index) throws Exception;

	/** The name shown in menus and lists. */
	public String displayName()
	{
		return Abbreviation + " - " + ShortDescription;
	}

	public String getReason()
	{
		return Reason;
	}
}
