/*
 * Polls one directory for job files and keeps each parsed Job under its file name, with the file's
 * modification time, so unchanged files are not read twice. Every change, including a file that
 * has gone, passes through changed. changed hands the parameter trees of newly succeeded jobs to
 * the listeners and queues handler calls on the event thread. A daemon timer drives tick, and the
 * constructor runs one tick itself so the jobs are known when it returns. The public methods
 * synchronize on the runner.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/**
 * The job service of a data directory: it reads the job files there every second, tells the
 * handlers what changed (on the event thread), hands the parameter trees of jobs that succeeded
 * to the listeners, halts working jobs and removes finished ones.
 */
public class Runner
{
	static final long PERIOD_MILLIS = 1000;

	final String dataDirectory;
	final TreeMap<String, Job> jobs = new TreeMap<String, Job>();
	final HashMap<String, Long> modified = new HashMap<String, Long>();
	final ArrayList<ParameterApplier> listeners = new ArrayList<ParameterApplier>();
	/** Handler -> the job name it follows ("" = every job). */
	final Map<JobListener, String> handlers = new LinkedHashMap<JobListener, String>();
	final Timer timer = new Timer(true);

	public Runner(String dataDirectory)
	{
		this.dataDirectory = dataDirectory;
		tick();
		timer.schedule(new PeriodicTaskRunner(this), PERIOD_MILLIS, PERIOD_MILLIS);
	}

	public synchronized void tick()
	{
		// Starts as every known job; each file found is taken out, and whatever remains has lost
		// its file.
		HashMap<String, Job> gone = new HashMap<String, Job>(jobs);
		// listFiles gives null for a missing or unreadable directory, which is treated as empty,
		// so every job is then forgotten.
		File[] files = new File(dataDirectory).listFiles(File::isFile);

		for(File file : files == null ? new File[0] : files)
		{
			String id = file.getName();
			Job old = gone.remove(id);

			// An unchanged timestamp skips the reload; a new file is always loaded.
			if(old != null && modified.get(id) == file.lastModified())
				continue;

			try
			{
				// If loading fails, the old job stays listed with its old timestamp, so the file
				// is read again on the next tick.
				Job job = Job.load(file.getPath());
				jobs.put(id, job);
				modified.put(id, file.lastModified());
				changed(id, old, job);
			}
			catch(Exception e)
			{
				// not a job file, or one being written: read again next tick
			}
		}

		for(String id : gone.keySet())
			forget(id);
	}

	void forget(String id)
	{
		modified.remove(id);
		changed(id, jobs.remove(id), null);
	}

	void changed(String id, Job oldJob, Job newJob)
	{
		// Parameters are applied only on the change into FinishedSuccess, not again when the file
		// of a finished job is rewritten.
		if(newJob != null && newJob.getState() == JobState.FinishedSuccess && (oldJob == null || oldJob.getState() != JobState.FinishedSuccess))
			applyParameters(newJob);

		for(Map.Entry<JobListener, String> entry : handlers.entrySet())
		{
			// A removed job is matched by its old name.
			Job job = newJob != null ? newJob : oldJob;
			JobListener handler = entry.getKey();

			if(entry.getValue().isEmpty() || entry.getValue().equals(job.getName()))
				EventQueue.invokeLater(() -> handler.onJobChanged(id, oldJob, newJob));
		}
	}

	void applyParameters(Job job)
	{
		try
		{
			ParameterTree tree = new ParameterTree();
			tree.read(WorkspaceManager.getInstance().getTreePath(job.getId()));

			for(ParameterApplier listener : listeners)
				listener.applyParameters(job, tree);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public synchronized void addListener(ParameterApplier listener)
	{
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeListener(ParameterApplier listener)
	{
		listeners.remove(listener);
	}

	public synchronized boolean hasListener(ParameterApplier listener)
	{
		return listeners.contains(listener);
	}

	public void addHandler(String name, JobListener handler)
	{
		registerHandler(name, handler);
	}

	/** False when handler was registered already. */
	public synchronized boolean registerHandler(String name, JobListener handler)
	{
		// The first name given for a handler is kept.
		return handlers.putIfAbsent(handler, name) == null;
	}

	public synchronized void removeHandler(JobListener handler)
	{
		handlers.remove(handler);
	}

	/** Asks a working job to halt; removes the job file of any other job. */
	public synchronized void process(String id) throws Exception
	{
		Job job = jobs.get(id);

		if(job == null)
			return;

		if(job.getState() == JobState.Working)
		{
			// The job stays listed; its rewritten file is reloaded on the next tick and reaches
			// the handlers then.
			job.m_halt = true;
			Job.write(job.getPath(), job);
		}
		else if(new File(job.getPath()).delete())
			forget(id);
	}

	public synchronized Job findTask(String id)
	{
		return jobs.get(id);
	}

	public synchronized ArrayList<String> listTasks(JobState state)
	{
		ArrayList<String> ids = new ArrayList<String>();

		for(Job job : sorted())
			if(job.getState() == state)
				ids.add(job.getId());

		return ids;
	}

	public synchronized ArrayList<String> listAllTasks()
	{
		ArrayList<String> ids = new ArrayList<String>();

		for(Job job : sorted())
			ids.add(job.getId());

		return ids;
	}

	ArrayList<Job> sorted()
	{
		ArrayList<Job> list = new ArrayList<Job>(jobs.values());
		// The lists are ordered by NamedItemComparator, not by file name as the map is.
		list.sort(new NamedItemComparator());
		return list;
	}
}
