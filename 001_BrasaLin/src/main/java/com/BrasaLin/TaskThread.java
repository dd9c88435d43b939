/*
 * Thread that runs one BackgroundTask's execute and passes any Exception it throws to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TaskThread extends Thread
{
	protected BackgroundTask task;
	final TaskManager owner;
	
	public TaskThread(TaskManager owner, BackgroundTask task)
	{
		super();
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run()
	{
		try
		{
			task.execute();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
