/*
 * Stores values in a LinkedHashMap under a record key built from the given ints, so getValues
 * returns a new list in first-insertion order and putting an existing key again keeps its place.
 */
package com.SoldeBex.Map;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Map from one to three int keys to a value; put takes the value first. Values keep their insertion order. */
public class HashMap_Integers<T>
{
	/**
	 * Unused key positions hold 0 and count holds how many keys were given, so put(v, 5) is found
	 * by get(5) but not by get(5, 0).
	 */
	private record Key(int k1, int k2, int k3, int count)
	{
	}

	protected final LinkedHashMap<Key, T> m_map = new LinkedHashMap<Key, T>();

	public void put(T value, int k1)
	{
		m_map.put(new Key(k1, 0, 0, 1), value);
	}

	public void put(T value, int k1, int k2)
	{
		m_map.put(new Key(k1, k2, 0, 2), value);
	}

	public void put(T value, int k1, int k2, int k3)
	{
		m_map.put(new Key(k1, k2, k3, 3), value);
	}

	public T get(int k1)
	{
		return m_map.get(new Key(k1, 0, 0, 1));
	}

	public T get(int k1, int k2)
	{
		return m_map.get(new Key(k1, k2, 0, 2));
	}

	public T get(int k1, int k2, int k3)
	{
		return m_map.get(new Key(k1, k2, k3, 3));
	}

	public boolean containsKey(int k1)
	{
		return m_map.containsKey(new Key(k1, 0, 0, 1));
	}

	public boolean containsKey(int k1, int k2)
	{
		return m_map.containsKey(new Key(k1, k2, 0, 2));
	}

	public boolean containsKey(int k1, int k2, int k3)
	{
		return m_map.containsKey(new Key(k1, k2, k3, 3));
	}

	public ArrayList<T> getValues()
	{
		return new ArrayList<T>(m_map.values());
	}

	public int size()
	{
		return m_map.size();
	}

	public void clear()
	{
		m_map.clear();
	}
}
