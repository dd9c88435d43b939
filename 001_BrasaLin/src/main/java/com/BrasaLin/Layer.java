/*
 * Holds at most one LayerProperty per PropertyType in an EnumMap: setProperty replaces any earlier
 * one and getProperty returns null for a type never set.
 */
package com.BrasaLin;

import java.util.EnumMap;

/** A layer of a model: its name, its properties (LayerModel) and the values collected per range (ValueRange). */
public class Layer
{
	protected final String m_name;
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
}
