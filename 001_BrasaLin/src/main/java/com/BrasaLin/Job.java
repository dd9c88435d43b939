/*
 * load builds a fresh Job from the file's fields and write stores every field back; both then set
 * path and id from the path given. Times are System.currentTimeMillis values kept as decimal text.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

import java.io.File;
import java.util.Date;

/** A job of the workspace, known by its name; kept in a job file (a ParameterTree holding a "job" tree). */
public class Job
{
	static public int mode;
	static public int flowFlag;

	static private final String TREE = "job";

	protected String m_name = "";
	protected String m_id = "";
	protected String m_path = "";
	protected JobState m_state = JobState.Waiting;
	protected String m_status = "";
	protected String m_error = "";
	protected double m_progress;
	protected long m_created = System.currentTimeMillis();
	protected long m_started;
	protected long m_ended;
	/** Set by a halt request; the running job stops its task when it reads it. */
	protected boolean m_halt;

	public String getName()
	{
		return m_name;
	}

	/** The key of the job in the data directory: its file name. */
	public String getId()
	{
		return m_id;
	}

	public String getPath()
	{
		return m_path;
	}

	public JobState getState()
	{
		return m_state;
	}

	public String getStatusText()
	{
		return m_status;
	}

	public Exception getError()
	{
		// The error is kept as text, so each call makes a new Exception with that message, or
		// returns null when no error text was stored.
		return m_error.isEmpty() ? null : new Exception(m_error);
	}

	public double getProgress()
	{
		return m_progress;
	}

	public Date getCreatedDate()
	{
		return new Date(m_created);
	}

	public Date getStartDate()
	{
		// A time of 0, the value when none was stored, gives the Date of time 0.
		return new Date(m_started);
	}

	public Date getEndDate()
	{
		return new Date(m_ended);
	}

	public Date getCurrentDate()
	{
		return new Date();
	}

	static public Job load(String path) throws Exception
	{
		ParameterTree file = new ParameterTree();
		file.read(path);
		ParameterTree tree = file.ParameterTree_get(TREE);

		// The state key is the only required one; other keys fall back to defaults, e.g. a missing
		// progress reads as 0.
		if(!tree.string_exists("state"))
			throw new Exception("Not a job file: " + path);

		Job job = new Job();
		job.m_name = tree.string_get("name", "");
		// valueOf throws for a name not in JobState, and parseLong and parseDouble throw for
		// non-numeric text.
		job.m_state = JobState.valueOf(tree.string_get("state"));
		job.m_status = tree.string_get("status", "");
		job.m_error = tree.string_get("error", "");
		job.m_progress = Double.parseDouble(tree.string_get("progress", "0"));
		job.m_created = Long.parseLong(tree.string_get("created", "0"));
		job.m_started = Long.parseLong(tree.string_get("started", "0"));
		job.m_ended = Long.parseLong(tree.string_get("ended", "0"));
		job.m_halt = tree.bool_get("halt", false);
		job.m_path = path;
		job.m_id = new File(path).getName();
		return job;
	}

	static public void write(String path, Job job) throws Exception
	{
		ParameterTree file = new ParameterTree();
		ParameterTree tree = file.ParameterTree_get(TREE);
		tree.string_put("name", job.m_name);
		tree.string_put("state", job.m_state.name());
		tree.string_put("status", job.m_status);
		tree.string_put("error", job.m_error);
		tree.double_put("progress", job.m_progress);
		tree.string_put("created", Long.toString(job.m_created));
		tree.string_put("started", Long.toString(job.m_started));
		tree.string_put("ended", Long.toString(job.m_ended));
		tree.bool_put("halt", job.m_halt);
		file.save(path);
		// Path and id change only after save returns, so a failed save leaves them as they were.
		job.m_path = path;
		job.m_id = new File(path).getName();
	}
}
