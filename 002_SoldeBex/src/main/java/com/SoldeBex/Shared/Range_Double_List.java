/*
 * Holds a list of double ranges and answers whether a value falls inside any of them; an empty
 * list contains nothing.
 */
package com.SoldeBex.Shared;

import java.util.ArrayList;
import java.util.Iterator;

public class Range_Double_List
{
	protected ArrayList<Range_Double> m_list = new ArrayList<Range_Double>();

	public boolean insideList(double value)
	{
		try
		{
			for( Iterator<Range_Double> iter = m_list.iterator(); iter.hasNext();)
			{
				Range_Double range = iter.next();
				
				if(range.insideRange(value))
						return true;
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	
		return false;
	}
	
	public int size()
	{
		return m_list.size();
	}
	
	/**
	 * An invalid index prints the stack trace and returns null instead of throwing.
	 */
	public Range_Double get(int index)
	{
		try
		{
			return m_list.get(index);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}

		return null;
	}

	public void clear()
	{
		m_list.clear();
	}
	
	public void add(double min, double max)
	{
		// Each call builds a fresh range from both bounds, so overlapping or duplicate ranges are
		// kept side by side.
		Range_Double range = new Range_Double();
		
		range.expandRange(max);
		range.expandRange(min);
		
		m_list.add(range);
		
	}
}
