// Stand-in for the host seismic-processing system's API: it opens no session.
package com.BrasaLin.Echos;

/** The host's user session. */
public class EchosSession
{
	/** Opens the host session of the user; the stand-in has no host to open one with. */
	public static void open(String user)
	{
	}
}
