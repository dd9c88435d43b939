// Stand-in for the host seismic-processing system's API: the form the host asks of a survey file name.
package com.BrasaLin.Echos;

/** The form of survey file names the host accepts. */
public class Vboolean
{
	/** The stand-in's survey files are text files. */
	public static String desiredValue()
	{
		return ".txt";
	}
}
