/*
 * Tracks the smallest and largest int seen, growing to cover each value passed to expandRange.
 * Until the first expansion the range is invalid: insideRange returns false and the accessors
 * throw. clearRange only resets that flag, so the next expansion overwrites the old bounds.
 */
package com.SoldeBex.Shared;

public class Range_Int
{
	protected boolean m_rangeValid = false;
	protected int m_rangeMin = 0;
	protected int m_rangeMax = 0;

	static private final String errorMessage = "";

	/**
	 * Both bounds are inclusive: for 3..7, 7 is inside and 8 is not.
	 */
	public boolean insideRange(int value)
	{
		if(m_rangeValid == false)
			return false;
		
		if(value < m_rangeMin)
			return false;

		if(value > m_rangeMax)
			return false;
		
		return true;	
	}
	
	public void clearRange()
	{
		m_rangeValid = false;
	}

	public boolean rangeValid()
	{
		return m_rangeValid;
	}
	
	public int range() throws Exception
	{
		if(m_rangeValid == false)
			throw new Exception(errorMessage);

		// For 3..7 this returns 4; a span wider than an int can hold wraps around.
		return m_rangeMax - m_rangeMin;	
	}

	public int rangeMin() throws Exception
	{
		if(m_rangeValid == false)
			throw new Exception(errorMessage);

		return m_rangeMin;
	}

	public int rangeMax() throws Exception
	{
		if(m_rangeValid == false)
			throw new Exception(errorMessage);

		return m_rangeMax;
	}

	public void expandRange(Range_Int range)
	{
		try
		{
			if(range == null)
				return;
			
			if(range.rangeValid())
			{
				expandRange(range.rangeMax());
				expandRange(range.rangeMin());
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public void expandRange(int[] values)
	{
		try
		{
			if(values == null)
				return;
			
			if(values.length < 1)
				return;
			
			int firstIndex = 0;
			
			// Seeding with the first element makes an invalid range start there. For example, {5,
			// 2, 9} on an empty range gives 5..5, then 2..9.
			expandRange(values[firstIndex]);
			
			for(int a = firstIndex; a < values.length; ++a)
			{
				m_rangeMin = Math.min(m_rangeMin, values[a]); 
				m_rangeMax = Math.max(m_rangeMax, values[a]); 
			}
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}
	
	public void expandRange(int value)
	{
		if(m_rangeValid == true)
		{
			m_rangeMin = Math.min(m_rangeMin, value);
			m_rangeMax = Math.max(m_rangeMax, value);
		}
		else
		{
			m_rangeMin = value;
			m_rangeMax = value;
		}

		m_rangeValid = true;
	}
}
