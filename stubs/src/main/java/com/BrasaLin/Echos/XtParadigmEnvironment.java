// Stand-in for the host seismic-processing system's API: an installation with no surveys.
package com.BrasaLin.Echos;

/** The host environment: its initialisation, its studies and its line queries. */
public class XtParadigmEnvironment
{
	/** Starts the host with its licence arguments; the stand-in starts with nothing to do. */
	public Result initialize(XtStringList arguments)
	{
		return new Result(0, "", 0);
	}

	public XtStudyInfoList getStudyInfoList()
	{
		return new XtStudyInfoList();
	}

	/** Runs a line query; an installation with no surveys finds no lines. */
	public Result evaluate(String expression)
	{
		return new Result(0, "", 0);
	}
}
