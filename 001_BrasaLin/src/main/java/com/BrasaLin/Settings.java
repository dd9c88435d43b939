package com.BrasaLin;

/** The name a name page collects. */
public class Settings
{
	static public int branchFlag;
	static public int state;
	static public int mode;

	public String name = "";

	/** The options that depend on the name are enabled once a name is given. */
	public boolean isEnabled()
	{
		return !name.isEmpty();
	}
}
