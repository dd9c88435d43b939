/*
 * Wraps a HashMap of boxed integers; put replaces an earlier value, and a stored -1 is told from a
 * missing key only by containsKey.
 */
package com.SoldeBex.Map;

import java.util.HashMap;

/** Map from an int key (a station ID) to an int value (a table row); get gives -1 for a missing key. */
public class HashMap_Integer
{
	protected final HashMap<Integer, Integer> m_map = new HashMap<Integer, Integer>();

	public void put(int key, int value)
	{
		m_map.put(key, value);
	}

	public int get(int key)
	{
		Integer value = m_map.get(key);
		return value != null ? value : -1;
	}

	public boolean containsKey(int key)
	{
		return m_map.containsKey(key);
	}
}
