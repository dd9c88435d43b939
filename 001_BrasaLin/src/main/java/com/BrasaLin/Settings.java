/*
 * Holds a name entered on a page and a sort index fixed at 1; isEnabled is true for any non-empty
 * name, whitespace included.
 */
package com.BrasaLin;

/** The name a name page collects. */
public class Settings
{
	static public int branchFlag;
	static public int state;
	static public int mode;

	public String name = "";
	protected int m_sortIndex = 1;

	/** The options that depend on the name are enabled once a name is given. */
	public boolean isEnabled()
	{
		return !name.isEmpty();
	}

	/** The trace sort order in use. */
	public int getSortIndex()
	{
		return m_sortIndex;
	}
}
