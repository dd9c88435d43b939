/*
 * Keeps the range it was given, and getRange returns that same object.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

/** One property of a model layer over the stations: the range of its values. */
public class LayerProperty
{
	protected final Range_Double m_range;

	public LayerProperty(Range_Double range)
	{
		m_range = range;
	}

	public Range_Double getRange()
	{
		return m_range;
	}
}
