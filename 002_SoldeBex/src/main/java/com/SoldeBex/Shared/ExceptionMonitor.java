/*
 * Records caught exceptions in a static list, prints each to standard error and, when a path is
 * set, appends its stack trace to that file. add and exceptions are synchronized on the class, so
 * concurrent callers see a consistent list; exceptions() hands out a copy.
 */
package com.SoldeBex.Shared;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** Collects the exceptions the program catches and prints each one; it never throws. */
public class ExceptionMonitor
{
	static private final List<Exception> s_exceptions = new ArrayList<Exception>();
	static private final ExceptionMonitor s_instance = new ExceptionMonitor();
	/**
	 * volatile so that a path set on one thread is seen by add on another.
	 */
	static private volatile String s_path = "";

	static public ExceptionMonitor instance()
	{
		return s_instance;
	}

	/** Also appends each exception to the file at path ("" = none), as a headless run logs. */
	public void setPath(String path)
	{
		s_path = path;
	}

	static public synchronized void add(Exception exception)
	{
		if(exception == null)
			return;

		s_exceptions.add(exception);
		exception.printStackTrace();

		// A failure to write the log file is printed, not rethrown, so add still returns normally.
		if(!s_path.isEmpty())
			try(PrintWriter writer = new PrintWriter(new FileWriter(s_path, true)))
			{
				exception.printStackTrace(writer);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
	}

	static public synchronized List<Exception> exceptions()
	{
		return new ArrayList<Exception>(s_exceptions);
	}
}
