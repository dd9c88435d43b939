/*
 * Tracks the minimum and maximum of the values passed to expandRange; before the first value the
 * range is invalid, insideRange gives false and the accessors throw.
 */
package com.SoldeBex.Shared;

public class Range_Double
{
	protected boolean m_rangeValid = false;
	protected double m_rangeMin = 0.0;
	protected double m_rangeMax = 0.0;

	static private final String errorMessage = "Range_Double: range is not valid";

	public boolean insideRange(double value)
	{
		if(m_rangeValid == false)
			return false;

		// Both bounds count: with a range of 2 to 5, both 2 and 5 are inside.
		return value >= m_rangeMin && value <= m_rangeMax;
	}

	public boolean rangeValid()
	{
		return m_rangeValid;
	}

	public double rangeMin() throws Exception
	{
		if(m_rangeValid == false)
			throw new Exception(errorMessage);

		return m_rangeMin;
	}

	public double rangeMax() throws Exception
	{
		if(m_rangeValid == false)
			throw new Exception(errorMessage);

		return m_rangeMax;
	}

	public void expandRange(double value)
	{
		if(m_rangeValid == true)
		{
			m_rangeMin = Math.min(m_rangeMin, value);
			m_rangeMax = Math.max(m_rangeMax, value);
		}
		else
		{
			// The first value sets both bounds, so a range of one value has zero width.
			m_rangeMin = value;
			m_rangeMax = value;
		}

		m_rangeValid = true;
	}

	/** Widens the range on each side by this percentage of its width. */
	public void addPercentBuffer(double percent)
	{
		// Example: 10 to 20 with 5 percent widens by 0.5 on each side to 9.5 to 20.5; an invalid
		// or one-value range stays as it is, since its width is 0.
		double buffer = (m_rangeMax - m_rangeMin) * percent / 100.0;
		m_rangeMin -= buffer;
		m_rangeMax += buffer;
	}
}
