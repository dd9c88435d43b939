/*
 * Call initialize once to fix the output axis, then correct once per trace. output returns the
 * same array each time, and the next correct call overwrites it.
 */
package com.BrasaLin;

import java.util.Arrays;

/**
 * Normal-moveout correction onto an output time axis (ms): the output at t0 is the input at sqrt(t0^2 + (1000 x / v)^2),
 * linear between input samples; outputs stretched by more than the mute percentage are zero.
 */
public class NmoCorrector
{
	protected float[] m_output = new float[0];
	protected float m_startTime;
	protected float m_interval;

	/** Output of count samples from startTime every interval ms. */
	public void initialize(int count, float startTime, float interval)
	{
		m_output = new float[count];
		m_startTime = startTime;
		m_interval = interval;
	}

	/** Corrects the input (first sample at inputStart, inputInterval ms apart) for offset x (m) at velocity (m/s). */
	public void correct(float velocity, float[] input, float inputStart, float inputInterval, float offset, float mute)
	{
		Arrays.fill(m_output, 0.0f);
		double moveout = 1000.0 * offset / velocity;
		for(int i = 0; i < m_output.length; ++i)
		{
			double t0 = m_startTime + i * m_interval;
			double t = Math.sqrt(t0 * t0 + moveout * moveout);
			// Stretch in percent: t0 = 100 ms with 75 ms of moveout gives t = 125 ms, a stretch of
			// 25, muted when mute is below 25. A t0 at or below zero is skipped so that nothing is
			// divided by it.
			if(t0 <= 0.0 || 100.0 * (t - t0) / t0 > mute)
				continue;

			double position = (t - inputStart) / inputInterval;
			int sample = (int)Math.floor(position);
			// Interpolation needs both sample and sample + 1, so times before the first input
			// sample or at or beyond the last stay zero.
			if(sample < 0 || sample + 1 >= input.length)
				continue;
			double fraction = position - sample;
			m_output[i] = (float)((1.0 - fraction) * input[sample] + fraction * input[sample + 1]);
		}
	}

	public float[] output()
	{
		return m_output;
	}
}
