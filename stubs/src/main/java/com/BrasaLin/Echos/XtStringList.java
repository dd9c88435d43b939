// Stand-in for the host seismic-processing system's API: a host list of strings.
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

/** A list of strings handed to the host. */
public class XtStringList
{
	protected final List<String> m_items = new ArrayList<String>();

	public void add(String item)
	{
		m_items.add(item);
	}
}
