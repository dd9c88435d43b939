/*
 * Filters each trace of an ensemble in the frequency domain. The samples are copied into a
 * zero-padded double array of power-of-two size and transformed forward. Every bin is multiplied
 * by the product of the gains of the filters in m_filters, and the result is transformed back. The
 * first length samples are then written back into the trace in place. The filters are applied in
 * the order they were added, though their product does not depend on that order.
 */
package com.BrasaLin;

import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.FFT.FFT_Double;

import java.util.ArrayList;

/**
 * Filters trace samples in the frequency domain: each trace's spectrum (zero-padded to a power of two) is multiplied
 * by the product of the filters' gains, a 35 Hz Butterworth low-pass and a 60 Hz notch.
 */
public class TraceFilter
{
	protected final ArrayList<Filter> m_filters = new ArrayList<Filter>();

	public TraceFilter()
	{
		m_filters.add(new ButterworthFilter());
		m_filters.add(new ThresholdSmoother());
	}

	public void apply(Ensemble ensemble)
	{
		for(int trace = 0; trace < ensemble.traceCount(); ++trace)
			filterSamples(ensemble.trace(trace).data());
	}

	/** Filters the samples in place (sample interval in ms). */
	protected void filterSamples(FloatArrayWrapper data)
	{
		int length = data.length();

		// An empty trace is left as it is, so no FFT is ever built with size zero.
		if(length == 0)
			return;

		float[] samples = new float[length];
		data.copyToArray(samples);
		FFT_Double fft = new FFT_Double(length);
		int size = fft.getPowerOfTwo();
		// Java zeroes new arrays, so slots from length up to size are the padding, and the
		// imaginary part starts at zero.
		double[] real = new double[size];
		double[] imag = new double[size];

		for(int a = 0; a < length; ++a)
			real[a] = samples[a];

		fft.forward(real, imag);
		// The bin spacing in Hz, from a sample interval in ms. With 2 ms samples and size 1024,
		// one bin is 1000 / 2048 ≈ 0.488 Hz.
		double hertzPerBin = 1000.0 / (data.getSampleInterval() * size);

		for(int bin = 0; bin < size; ++bin)
		{
			// Upper bins are folded onto the negative frequencies they stand for. Bin 1000 of 1024
			// is treated as bin 24, about 11.7 Hz, so mirrored bins get the same gain.
			float frequency = (float)(Math.min(bin, size - bin) * hertzPerBin);
			float gain = 1.0f;

			for(Filter filter : m_filters)
				gain *= filter.gainAt(frequency);

			fft.real()[bin] *= gain;
			fft.imag()[bin] *= gain;
		}

		fft.inverse(real, imag);

		// Only the original length is copied back. The padded tail is dropped.
		for(int a = 0; a < length; ++a)
			samples[a] = (float)real[a];

		data.insertArray(samples, length);
	}
}
