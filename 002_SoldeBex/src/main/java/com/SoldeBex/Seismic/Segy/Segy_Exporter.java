/*
 * Writes ensembles to a SEG-Y file in two steps: prepareFile creates or truncates FileName with
 * the 3600-byte header, then each appendEnsemble call reopens the file in append mode and adds
 * fixed-length traces. OutputDigi and OutputSampleCount must stay the same between these calls,
 * since the binary header gives one length for every trace. m_tracesWritten numbers traces across
 * all appendEnsemble calls and restarts at prepareFile.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Writes ensembles as a SEG-Y rev 1 file of 4-byte IEEE float samples: prepareFile writes the headers,
 * appendEnsemble adds traces with the values of the Dictionary's entries in their trace headers.
 */
public class Segy_Exporter
{
	/**
	 * 40 cards of 80 characters fill the 3200-byte text header.
	 */
	static protected final int CARDS = 40;
	static protected final int CARD_LENGTH = 80;
	static protected final byte EBCDIC_SPACE = 0x40;
	static protected final byte EBCDIC_C = (byte)0xC3;
	static protected final byte EBCDIC_ZERO = (byte)0xF0;

	public String FileName = "";
	/** Sample interval in ms. */
	public float OutputDigi = 1.0f;
	/** Samples written per trace: shorter traces are padded with zeros, longer ones cut. */
	public int OutputSampleCount;
	public Segy_Dictionary Dictionary = new Segy_Dictionary();

	/**
	 * Running count behind the trace sequence numbers; the first trace written gets 1.
	 */
	protected int m_tracesWritten;

	/** Creates the file with its text header (cards "C 1" to "C40" in EBCDIC) and binary header. */
	public void prepareFile() throws IOException
	{
		ByteBuffer header = ByteBuffer.allocate(Segy.TEXT_HEADER_BYTES + Segy.BINARY_HEADER_BYTES);
		// Each card is filled with EBCDIC spaces, then gets 'C' and its number right-aligned in
		// two columns: card 7 gives C, space, 7 and card 23 gives C, 2, 3.
		for(int card = 0; card < CARDS; ++card)
		{
			int start = card * CARD_LENGTH;
			for(int c = 0; c < CARD_LENGTH; ++c)
				header.put(start + c, EBCDIC_SPACE);
			int number = card + 1;
			header.put(start, EBCDIC_C);
			if(number >= 10)
				header.put(start + 1, (byte)(EBCDIC_ZERO + number / 10));
			header.put(start + 2, (byte)(EBCDIC_ZERO + number % 10));
		}
		int binary = Segy.TEXT_HEADER_BYTES;
		// Milliseconds are rounded to whole microseconds; 0.5 ms is written as 500.
		header.putShort(binary + Segy.BIN_INTERVAL, (short)Math.round(OutputDigi * 1000.0f));
		// Counts above 32767 keep their 16 bits, which Segy's unsigned read gives back, up to
		// 65535.
		header.putShort(binary + Segy.BIN_SAMPLES, (short)OutputSampleCount);
		header.putShort(binary + Segy.BIN_FORMAT, (short)Segy.FORMAT_IEEE);
		// revision 1.0, fixed trace length
		header.putShort(binary + 300, (short)0x0100);
		header.putShort(binary + 302, (short)1);
		// Opening without append truncates an existing file, so each export starts empty.
		try(OutputStream out = new FileOutputStream(FileName))
		{
			out.write(header.array());
		}
		m_tracesWritten = 0;
	}

	/**
	 * Appends the ensemble's traces. Each header holds the trace's sequence number (bytes 1-4 and 5-8), sample count,
	 * interval and, with shifts, its first-sample time with shifts as delay (bytes 109-110), then the dictionary entries
	 * the ensemble has; values are divided by the entry's multiplier.
	 */
	public void appendEnsemble(Ensemble ensemble, boolean shifts) throws IOException
	{
		// One buffer holds the header and all samples at 4 bytes each and is written as one block
		// per trace.
		ByteBuffer trace = ByteBuffer.allocate(Segy.TRACE_HEADER_BYTES + 4 * OutputSampleCount);
		// Grows to the longest trace seen and is then reused.
		float[] samples = new float[0];
		try(OutputStream out = new BufferedOutputStream(new FileOutputStream(FileName, true)))
		{
			for(int t = 0; t < ensemble.traceCount(); ++t)
			{
				EnsembleTrace source = ensemble.trace(t);
				// Zeroed for every trace so nothing of the previous trace remains; header bytes
				// without a value and padding samples stay 0.
				Arrays.fill(trace.array(), (byte)0);
				++m_tracesWritten;
				trace.putInt(0, m_tracesWritten);
				trace.putInt(4, m_tracesWritten);
				// Scalars of 1 make Segy's applyScalar leave the values as written.
				trace.putShort(Segy.TRACE_ELEVATION_SCALAR, (short)1);
				trace.putShort(Segy.TRACE_COORDINATE_SCALAR, (short)1);
				// Without shifts the delay stays 0.
				if(shifts)
					trace.putShort(Segy.TRACE_DELAY, (short)Math.round(source.data().getFirstSampleCoord_WithShifts()));
				trace.putShort(Segy.TRACE_SAMPLES, (short)OutputSampleCount);
				trace.putShort(Segy.TRACE_INTERVAL, (short)Math.round(OutputDigi * 1000.0f));
				// Only valid entries that the ensemble's dictionary holds are written; the bytes
				// of the others stay 0.
				for(Segy_Dictionary.Entry entry : Dictionary.entries())
					if(entry.Valid && ensemble.dictionary().containsEntry(entry.Group, entry.Column))
					{
						// Dividing by Multiplier undoes the multiplication Segy applies on
						// reading; a value of 2500 with multiplier 10 is written as 250.
						double value = source.header().getDouble(ensemble.dictionary().getEntryIndex(entry.Group, entry.Column)) / entry.Multiplier;
						switch(entry.HeaderType)
						{
							case Short -> trace.putShort(entry.FirstByte, (short)Math.round(value));
							case Float -> trace.putFloat(entry.FirstByte, (float)value);
							default -> trace.putInt(entry.FirstByte, (int)Math.round(value));
						}
					}

				if(samples.length < source.data().length())
					samples = new float[source.data().length()];
				source.data().copyToArray(samples);
				// At most OutputSampleCount samples are copied: a 1200-sample trace with
				// OutputSampleCount 1000 loses its last 200, and an 800-sample trace ends in 200
				// zeros.
				for(int s = 0; s < Math.min(OutputSampleCount, source.data().length()); ++s)
					trace.putFloat(Segy.TRACE_HEADER_BYTES + 4 * s, samples[s]);
				out.write(trace.array());
			}
		}
	}
}
