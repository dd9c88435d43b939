// Stand-in for the host seismic-processing system's API: one line of a survey.
package com.BrasaLin.Echos;

/** A line of a survey: its id, name, label and value. */
public class XtLineInfo
{
	protected final long m_id;
	protected final String m_name;
	protected final String m_label;
	protected final String m_value;

	public XtLineInfo(long id, String name, String label, String value)
	{
		m_id = id;
		m_name = name;
		m_label = label;
		m_value = value;
	}

	public long getId()
	{
		return m_id;
	}

	public String getName()
	{
		return m_name;
	}

	public String getLabel()
	{
		return m_label;
	}

	public String getValue()
	{
		return m_value;
	}
}
