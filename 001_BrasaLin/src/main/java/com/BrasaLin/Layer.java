package com.BrasaLin;

import java.util.ArrayList;
import java.util.EnumMap;

/** A layer of a model: its name, its properties (LayerModel) and the values collected per range (start..end on a level). */
public class Layer
{
	protected final String m_name;
	public final ArrayList<ValueRange> ranges = new ArrayList<ValueRange>();
	protected final EnumMap<PropertyType, LayerProperty> m_properties = new EnumMap<PropertyType, LayerProperty>(PropertyType.class);

	public Layer(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public LayerProperty getProperty(PropertyType type)
	{
		return m_properties.get(type);
	}

	public void setProperty(PropertyType type, LayerProperty property)
	{
		m_properties.put(type, property);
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
