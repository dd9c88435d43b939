/*
 * Drives one task as a job. execute marks the job Working in its job file, hands the task its
 * parameters, and starts it through FiringFacade. While the task runs, it re-reads the job file
 * every POLL_MILLIS and sets the task's stopped flag when the file asks for a halt. Finally it
 * writes the outcome and the end time back to the same file.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Runs a task as a job: on its thread it marks the job Working in its job file, runs the task
 * with the parameter tree, stops it when the job file asks for a halt, and writes how it ended.
 */
public class TaskManager implements BackgroundTask
{
	static final long POLL_MILLIS = 500;

	final Task task;
	final ParameterTree tree;
	final Job job;
	final String path;
	public final TaskThread thread;

	public TaskManager(Task task, ParameterTree tree, Job job, String path)
	{
		this.task = task;
		this.tree = tree;
		this.job = job;
		this.path = path;
		thread = new TaskThread(this, this);
	}

	@Override
	public void execute() throws Exception
	{
		// Written to the file before the task starts, clearing any halt flag left by an earlier
		// run so the poll below does not stop the new one at once.
		job.m_state = JobState.Working;
		job.m_started = System.currentTimeMillis();
		job.m_halt = false;
		Job.write(path, job);

		task.parameters = tree;
		FiringFacade facade = new FiringFacade(task);
		facade.fire();

		while(facade.running(POLL_MILLIS))
		{
			try
			{
				// Read errors are only logged and polling goes on, so an unreadable job file never
				// stops the task.
				if(Job.load(path).m_halt)
					task.stopped = true;
			}
			catch(Exception e)
			{
				ExceptionMonitor.add(e);
			}
		}

		// Precedence: an error counts as failure even if a halt was also requested, and a halt
		// counts as halted. Only a clean, unstopped run is marked successful with progress set to
		// 100.
		if(task.error != null)
		{
			job.m_state = JobState.FinishedFailure;
			job.m_error = task.error.toString();
		}
		else if(task.stopped)
			job.m_state = JobState.FinishedHalted;
		else
		{
			job.m_state = JobState.FinishedSuccess;
			job.m_progress = 100.0;
		}

		job.m_ended = System.currentTimeMillis();
		Job.write(path, job);
	}
}
