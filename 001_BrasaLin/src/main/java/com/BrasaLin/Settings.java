package com.BrasaLin;

/** The name a name page collects. */
public class Settings
{
	static public int branchFlag;
	static public int state;
	static public int mode;

	public String name = "";
}
