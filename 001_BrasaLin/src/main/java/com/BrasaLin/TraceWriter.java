/*
 * Writes ensembles to a big-endian binary file through a buffered stream. The caller writes the
 * header once, then each ensemble in turn, and must call close so the buffer is flushed. The
 * header's ensemble count is whatever the caller passes, so it has to match the number of
 * ensembles written.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes ensembles to a binary trace file (big-endian). Header: two texts (UTF), the ensemble count and the samples
 * per trace. Then per ensemble: its key, two values (-9999: none), its trace count and the samples of each trace,
 * padded with zeros or cut to the samples per trace.
 */
public class TraceWriter
{
	protected final DataOutputStream m_out;
	/**
	 * Every trace in the file takes exactly this many floats, so a reader can step through the
	 * file with fixed-size trace slots.
	 */
	protected final int m_samples;

	public TraceWriter(String fileName, int samples) throws IOException
	{
		m_out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
		m_samples = samples;
	}

	public void writeHeader(String title, String keyName, int ensembleCount) throws IOException
	{
		m_out.writeUTF(title);
		m_out.writeUTF(keyName);
		m_out.writeInt(ensembleCount);
		m_out.writeInt(m_samples);
	}

	public void writeEnsemble(Ensemble ensemble, int key, int value1, int value2) throws IOException
	{
		m_out.writeInt(key);
		m_out.writeInt(value1);
		m_out.writeInt(value2);
		m_out.writeInt(ensemble.traceCount());
		// One buffer serves all traces and grows only when a longer trace appears, so it is always
		// big enough for copyToArray.
		float[] samples = new float[0];

		for(int t = 0; t < ensemble.traceCount(); ++t)
		{
			int length = ensemble.trace(t).data().length();
			if(samples.length < length)
				samples = new float[length];
			ensemble.trace(t).data().copyToArray(samples);

			// Pads or truncates to m_samples. With m_samples 1000, a 900-sample trace gets 100
			// trailing zeros, and a 1200-sample trace loses its last 200 samples.
			for(int s = 0; s < m_samples; ++s)
				m_out.writeFloat(s < length ? samples[s] : 0.0f);
		}
	}

	/**
	 * Closing also flushes the buffered stream. Without it, the end of the file may never be
	 * written.
	 */
	public void close() throws IOException
	{
		m_out.close();
	}
}
