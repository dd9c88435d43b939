/*
 * Holds two global boolean flags, shared through static access.
 */
package com.BrasaLin;

public class Preferences
{
	static public boolean flag;
	static public boolean branchFlag;
}
