/*
 * Holds the expected name, path and id. verify() reloads the job from path and records whether all
 * three match and the job is working; isValid() reads that result back.
 */
package com.BrasaLin;

/** Checks, before a job is halted, that its job file still holds that job and that it is working. */
public class Verifier
{
	final String name;
	final String path;
	final String id;
	boolean valid;

	public Verifier(String name, String path, String id)
	{
		this.name = name;
		this.path = path;
		this.id = id;
	}

	public void verify()
	{
		try
		{
			Job job = Job.load(path);
			valid = job.getId().equals(id) && job.getName().equals(name) && job.getState() == JobState.Working;
		}
		catch(Exception e)
		{
			valid = false;
		}
	}

	public boolean isValid()
	{
		return valid;
	}
}
