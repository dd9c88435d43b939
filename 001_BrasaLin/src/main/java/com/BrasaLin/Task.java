/*
 * Base class for a job's work. execute runs run(), keeps any exception in error and rethrows it,
 * and always calls release() afterwards, so subclasses free their resources there. Callers set
 * parameters before running, and long-running subclasses poll stopped to end early.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/** A job's work, created by class name and run with the job's parameter tree; it ends early once stopped is set. */
public abstract class Task implements BackgroundTask
{
	public ParameterTree parameters = new ParameterTree();
	/**
	 * volatile because another thread, the TaskManager's job-file poll, sets it while run() is
	 * executing.
	 */
	public volatile boolean stopped;
	/** What run() threw, kept for the job. */
	Exception error;

	public abstract void run() throws Exception;

	public abstract ParameterTree getDefaultParameters();

	public abstract String getName();

	public abstract void release();

	@Override
	public void execute() throws Exception
	{
		try
		{
			run();
		}
		catch(Exception e)
		{
			error = e;
			// Kept and rethrown, so the manager can read error after the run and the thread still
			// sees the failure.
			throw e;
		}
		finally
		{
			release();
		}
	}
}
