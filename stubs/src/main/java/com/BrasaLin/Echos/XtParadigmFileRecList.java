// Stand-in for the host seismic-processing system's API: the attribute records of a survey's seismic data.
package com.BrasaLin.Echos;

import java.util.ArrayList;
import java.util.List;

/** The records of a survey's seismic data files. */
public class XtParadigmFileRecList
{
	protected final List<XtParadigmSeisDataAttributeInfo> m_records = new ArrayList<XtParadigmSeisDataAttributeInfo>();

	public int size()
	{
		return m_records.size();
	}

	public XtParadigmSeisDataAttributeInfo get(int index)
	{
		return m_records.get(index);
	}
}
