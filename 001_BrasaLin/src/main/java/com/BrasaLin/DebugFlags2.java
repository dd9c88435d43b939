package com.BrasaLin;

public class DebugFlags2
{
	static public boolean abortFlag;
}
