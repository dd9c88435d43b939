package com.BrasaLin;

import java.util.ArrayList;

/** A layer of a model: its name and the values collected per range (start..end on a level). */
public class Layer
{
	protected final String m_name;
	public final ArrayList<ValueRange> ranges = new ArrayList<ValueRange>();

	public Layer(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public void addValue(int start, int end, int level, int value)
	{
		for(ValueRange range : ranges)
			if(range.start == start && range.end == end && range.level == level)
			{
				range.addValue(value);
				return;
			}

		ranges.add(new ValueRange(this, start, end, level, value));
	}
}
