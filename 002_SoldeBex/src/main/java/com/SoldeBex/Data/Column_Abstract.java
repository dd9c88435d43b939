/*
 * Stores per-slot values in two sparse arrays, numbers as doubles and text as strings, and every
 * get and put converts through the slot's type.
 */
package com.SoldeBex.Data;

import java.util.Arrays;

/** One row of values addressed by slot (a trace header); subclasses give each slot's type and a put converts the value to it. */
public abstract class Column_Abstract
{
	/**
	 * Both arrays grow only when a slot past their end is written; unwritten numeric slots read
	 * 0.0 and unwritten text slots read empty.
	 */
	protected double[] m_values = new double[0];
	protected String[] m_text = new String[0];

	protected abstract DataType type(int slot);

	public double getDouble(int slot)
	{
		if(type(slot) == DataType.Text)
			return java.lang.Double.parseDouble(getString(slot).trim());

		return slot < m_values.length ? m_values[slot] : 0.0;
	}

	public void putDouble(int slot, double value)
	{
		switch(type(slot))
		{
			// The cast truncates before store widens the value back, so 3.7 put into a Short slot
			// is kept as 3.0.
			case Short -> store(slot, (short)value);
			case Int -> store(slot, (int)value);
			case Float -> store(slot, (float)value);
			case Double -> store(slot, value);
			// Text slots hold the decimal form, such as "3.7".
			case Text -> putString(slot, java.lang.Double.toString(value));
		}
	}

	public int getInt(int slot)
	{
		return (int)getDouble(slot);
	}

	public float getFloat(int slot)
	{
		return (float)getDouble(slot);
	}

	public void putInt(int slot, int value)
	{
		putDouble(slot, value);
	}

	public void putFloat(int slot, float value)
	{
		putDouble(slot, value);
	}

	public String getString(int slot)
	{
		return switch(type(slot))
		{
			case Short, Int -> Integer.toString(getInt(slot));
			case Float -> java.lang.Float.toString(getFloat(slot));
			case Double -> java.lang.Double.toString(getDouble(slot));
			case Text -> slot < m_text.length && m_text[slot] != null ? m_text[slot] : "";
		};
	}

	public void putString(int slot, String value)
	{
		if(type(slot) != DataType.Text)
		{
			// Non-numeric text for a numeric slot throws NumberFormatException and leaves the slot
			// unchanged.
			putDouble(slot, java.lang.Double.parseDouble(value.trim()));
			return;
		}
		if(slot >= m_text.length)
			m_text = Arrays.copyOf(m_text, slot + 1);
		m_text[slot] = value;
	}

	protected void store(int slot, double value)
	{
		if(slot >= m_values.length)
			m_values = Arrays.copyOf(m_values, slot + 1);
		m_values[slot] = value;
	}
}
