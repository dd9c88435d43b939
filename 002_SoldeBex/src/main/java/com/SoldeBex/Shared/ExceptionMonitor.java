package com.SoldeBex.Shared;

import java.util.ArrayList;
import java.util.List;

/** Collects the exceptions the program catches and prints each one; it never throws. */
public class ExceptionMonitor
{
	static private final List<Exception> s_exceptions = new ArrayList<Exception>();

	static public synchronized void add(Exception exception)
	{
		if(exception == null)
			return;

		s_exceptions.add(exception);
		exception.printStackTrace();
	}

	static public synchronized List<Exception> exceptions()
	{
		return new ArrayList<Exception>(s_exceptions);
	}
}
