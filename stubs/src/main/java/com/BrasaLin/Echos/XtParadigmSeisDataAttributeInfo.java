// Stand-in for the host seismic-processing system's API: one attribute record of a survey's seismic data.
package com.BrasaLin.Echos;

/** An attribute record of the seismic data: where a value lies in a trace record and what it is. */
public class XtParadigmSeisDataAttributeInfo
{
	protected final String m_label;
	protected final String m_description;
	protected final String m_category;
	protected final String m_variant;
	protected final int[] m_layout;

	/** layout: offset, length, flags, stride, count. */
	public XtParadigmSeisDataAttributeInfo(String label, String description, String category, String variant, int[] layout)
	{
		m_label = label;
		m_description = description;
		m_category = category;
		m_variant = variant;
		m_layout = layout;
	}

	public String getLabel()
	{
		return m_label;
	}

	public String getDescription()
	{
		return m_description;
	}

	public String getCategory()
	{
		return m_category;
	}

	public String getVariant()
	{
		return m_variant;
	}

	public int getOffset()
	{
		return m_layout[0];
	}

	public int getLength()
	{
		return m_layout[1];
	}

	public int getFlags()
	{
		return m_layout[2];
	}

	public int getStride()
	{
		return m_layout[3];
	}

	public int getCount()
	{
		return m_layout[4];
	}
}
