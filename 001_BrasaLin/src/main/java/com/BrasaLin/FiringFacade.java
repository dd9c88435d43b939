/*
 * fire must come before running, since running joins the thread that fire creates. A second fire
 * replaces that thread, and running then follows only the newest one.
 */
package com.BrasaLin;

/** Starts a task on its own thread (TaskThread2) and tells whether it still runs. */
public class FiringFacade
{
	final Task task;
	TaskThread2 thread;

	public FiringFacade(Task task)
	{
		this.task = task;
	}

	public void fire()
	{
		thread = new TaskThread2(this, task);
		thread.start();
	}

	/** Waits up to millis for the task to end; true while it still runs. */
	public boolean running(long millis) throws InterruptedException
	{
		thread.join(millis);
		return thread.isAlive();
	}
}
