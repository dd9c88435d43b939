/*
 * Holds one trace for sorting and writes it as a fixed-size binary record. store copies the keys,
 * the row and the samples, scaling the samples so the largest magnitude fits a short. writeTo puts
 * the record at an absolute offset in a ByteBuffer. Because every record is 40 + 2 * maxSamples
 * bytes, records can sit side by side at fixed offsets, and TraceHeaderComparator orders blocks by
 * key1 and then key2.
 */
package com.BrasaLin;

import com.SoldeBex.Data.FloatArrayWrapper;

import java.nio.ByteBuffer;

/**
 * One trace held for sorting, as a record of 40 + 2 * maxSamples bytes: int key1, key2, trace-table row,
 * sample count, float sample interval, first-sample time, scale, 12 spare bytes, then the samples as shorts
 * (sample * scale).
 */
public class TraceBlock
{
	public int key1;
	public int key2;
	public int row;
	protected int m_count;
	protected float m_interval;
	protected float m_time;
	/**
	 * Multiplier from float samples to stored shorts. Divide a stored short by it to get the
	 * sample back.
	 */
	protected float m_scale = 1.0f;
	/**
	 * Reusable scratch space for the incoming samples, so storing a trace no longer than
	 * maxSamples needs no allocation.
	 */
	protected final float[] m_values;
	protected final short[] m_samples;

	public TraceBlock(int maxSamples)
	{
		m_values = new float[maxSamples];
		m_samples = new short[maxSamples];
	}

	public void store(int key1, int key2, int row, FloatArrayWrapper data)
	{
		this.key1 = key1;
		this.key2 = key2;
		this.row = row;
		// Samples beyond maxSamples are dropped. A 1500-sample trace in a 1000-sample block keeps
		// its first 1000 samples.
		m_count = Math.min(data.length(), m_samples.length);
		m_interval = data.getSampleInterval();
		m_time = data.getFirstSampleCoord_WithShifts();
		// copyToArray gets an array big enough for the whole trace. A temporary array is allocated
		// only when the trace is longer than the scratch array.
		float[] values = data.length() > m_values.length ? new float[data.length()] : m_values;
		data.copyToArray(values);
		float max = 0.0f;
		for(int a = 0; a < m_count; ++a)
			max = Math.max(max, Math.abs(values[a]));
		// Maps the largest magnitude to 32767. With a peak of 2.0, the scale is 16383.5, so 1.0 is
		// stored as 16384 and -2.0 as -32767. An all-zero or empty trace keeps a scale of 1.
		m_scale = max > 0.0f ? Short.MAX_VALUE / max : 1.0f;
		for(int a = 0; a < m_count; ++a)
			m_samples[a] = (short)Math.round(values[a] * m_scale);
	}

	/**
	 * Uses absolute puts, so the buffer's position does not change and blocks can be written at
	 * any offset. The buffer must have at least 40 + 2 * maxSamples bytes from offset on.
	 */
	public void writeTo(ByteBuffer buffer, int offset)
	{
		buffer.putInt(offset, key1);
		buffer.putInt(offset + 4, key2);
		buffer.putInt(offset + 8, row);
		buffer.putInt(offset + 12, m_count);
		buffer.putFloat(offset + 16, m_interval);
		buffer.putFloat(offset + 20, m_time);
		buffer.putFloat(offset + 24, m_scale);
		// Bytes 28 to 39 are written as zeros, so the record layout has no undefined bytes.
		for(int a = 28; a < 40; a += 4)
			buffer.putInt(offset + a, 0);
		// Every slot up to maxSamples is written, zero-padded beyond m_count, so a record always
		// fills its full fixed size.
		for(int a = 0; a < m_samples.length; ++a)
			buffer.putShort(offset + 40 + 2 * a, a < m_count ? m_samples[a] : 0);
	}
}
