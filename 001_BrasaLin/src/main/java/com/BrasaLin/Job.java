package com.BrasaLin;

/** A job of the workspace, known by its name. */
public class Job
{
	static public int mode;

	protected String m_name = "";

	public String getName()
	{
		return m_name;
	}
}
