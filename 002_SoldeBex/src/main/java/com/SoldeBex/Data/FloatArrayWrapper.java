/*
 * Keeps a sample buffer that is reused across traces, along with the time-axis values that readers
 * combine to place each sample.
 */
package com.SoldeBex.Data;

/**
 * The samples of a trace with their time axis: sample n lies at first-sample coordinate + shifts + n * interval (ms).
 * Statics are applied as shifts of the first-sample coordinate, the samples stay as they are.
 */
public class FloatArrayWrapper
{
	/**
	 * The array may be longer than m_length after a shorter insert; only the first m_length values
	 * belong to the trace.
	 */
	protected float[] m_samples = new float[0];
	protected int m_length = 0;
	protected float m_sampleInterval = 1.0f;
	protected float m_firstSampleCoord = 0.0f;
	protected float m_shift = 0.0f;

	public int length()
	{
		return m_length;
	}

	public void copyToArray(float[] target)
	{
		// target must hold at least length() values.
		System.arraycopy(m_samples, 0, target, 0, m_length);
	}

	/** Replaces the samples with the first count values of the array. */
	public void insertArray(float[] source, int count)
	{
		// A new array is made only when the current one is too small.
		if(m_samples.length < count)
			m_samples = new float[count];
		System.arraycopy(source, 0, m_samples, 0, count);
		m_length = count;
	}

	public float getSampleInterval()
	{
		return m_sampleInterval;
	}

	public void setSampleInterval(float interval)
	{
		m_sampleInterval = interval;
	}

	/** Sets the time of the first sample and drops the shifts. */
	public void setFirstSampleCoord(float time)
	{
		m_firstSampleCoord = time;
		m_shift = 0.0f;
	}

	public void addShiftToFirstSampleCoord(float shift)
	{
		// Shifts add up until setFirstSampleCoord resets them: first 100 with shifts 4 and -1
		// gives 103.
		m_shift += shift;
	}

	public float getFirstSampleCoord_WithShifts()
	{
		return m_firstSampleCoord + m_shift;
	}
}
