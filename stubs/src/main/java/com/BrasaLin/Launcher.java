// Stand-in for the launcher of the suite's other programs, which is not part of this product: none is installed here.
package com.BrasaLin;

/** The suite launcher's stand-in: it has no program to start, so it refuses every command. */
public class Launcher
{
	static private final Launcher s_instance = new Launcher();

	static public Launcher getInstance()
	{
		return s_instance;
	}

	public void runCommand(int program, int command)
	{
		throw new UnsupportedOperationException("No suite launcher here: program " + program + ", command " + command + " is not available");
	}
}
