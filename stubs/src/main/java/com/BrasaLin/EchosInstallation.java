// Stand-in for the host seismic-processing system's API: here there is no host installation.
package com.BrasaLin;

/** Where the host system is installed. */
public class EchosInstallation
{
	/** The host's installation folder; the stand-in knows none and answers "". */
	public static String getDirectory()
	{
		return "";
	}
}
