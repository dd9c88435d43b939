/*
 * Copies a trace's samples and time axis in prepareInput, which must run before interpolate, and
 * then evaluates values at any time.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Ensemble.EnsembleTrace;

/** Reads a trace at any time by cubic (Catmull-Rom) interpolation between its samples; 0 outside the trace. */
public class CubicTraceInterpolator
{
	protected float[] m_samples = new float[0];
	protected float m_firstTime;
	protected float m_interval = 1.0f;

	public void prepareInput(EnsembleTrace trace)
	{
		m_samples = new float[trace.data().length()];
		trace.data().copyToArray(m_samples);
		m_firstTime = trace.data().getFirstSampleCoord_WithShifts();
		m_interval = trace.data().getSampleInterval();
	}

	/** The value at time t, ms. */
	public float interpolate(float t)
	{
		// Example: first time 100, interval 4 and t 110 give position 2.5, so index 2 and f 0.5.
		float position = (t - m_firstTime) / m_interval;
		int index = (int)Math.floor(position);

		// Times before the first sample or past the last return 0; an empty trace always returns
		// 0.
		if(index < 0 || index > m_samples.length - 1)
			return 0.0f;

		float f = position - index;
		float p0 = sample(index - 1);
		float p1 = sample(index);
		float p2 = sample(index + 1);
		float p3 = sample(index + 2);
		return p1 + 0.5f * f * (p2 - p0 + f * (2.0f * p0 - 5.0f * p1 + 4.0f * p2 - p3 + f * (3.0f * (p1 - p2) + p3 - p0)));
	}

	protected float sample(int index)
	{
		// Clamping repeats the end samples for neighbours beyond either edge.
		return m_samples[Math.max(0, Math.min(m_samples.length - 1, index))];
	}
}
