/*
 * Reads SEG-Y trace files into ensembles. setFileName must run first: it reads the binary header,
 * fixing the format, sample count, interval and byte offset of the first trace, and counts the
 * whole traces from the file length. populateEnsemble then seeks to each requested trace at that
 * offset plus index times traceBytes, turns the Dictionary's entries into ensemble header values
 * through headerValue and applyScalar, and decodes samples with sample and ibmToFloat. Every trace
 * offset assumes all traces have the length the binary header gives.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.ISeismicFile;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A SEG-Y file (big-endian, fixed trace length): 3200-byte text header, 400-byte binary header, the extended
 * text headers it announces, then traces of a 240-byte header and the samples. Dictionary says which header
 * values become ensemble header entries.
 */
public class Segy implements ISeismicFile
{
	static public final int TEXT_HEADER_BYTES = 3200;
	static public final int BINARY_HEADER_BYTES = 400;
	static public final int TRACE_HEADER_BYTES = 240;

	/** Binary header: sample interval (us), samples per trace, format code, extended text header count. */
	static protected final int BIN_INTERVAL = 16;
	static protected final int BIN_SAMPLES = 20;
	static protected final int BIN_FORMAT = 24;
	static protected final int BIN_EXTENDED_HEADERS = 304;

	/** Trace header: elevation and coordinate scalars, delay recording time (ms), sample count, sample interval (us). */
	static protected final int TRACE_ELEVATION_SCALAR = 68;
	static protected final int TRACE_COORDINATE_SCALAR = 70;
	static protected final int TRACE_DELAY = 108;
	static protected final int TRACE_SAMPLES = 114;
	static protected final int TRACE_INTERVAL = 116;

	/** Sample formats: 4-byte IBM float, 4-byte int, 2-byte int, 4-byte IEEE float, 1-byte int. */
	static public final int FORMAT_IBM = 1;
	static public final int FORMAT_INT32 = 2;
	static public final int FORMAT_INT16 = 3;
	static public final int FORMAT_IEEE = 5;
	static public final int FORMAT_INT8 = 8;

	/**
	 * Settings of the header entries read into each ensemble; populateEnsemble walks its entries
	 * in order, so edit it before that call.
	 */
	public Segy_Dictionary Dictionary = new Segy_Dictionary();

	protected String m_fileName = "";
	protected boolean m_fileOK;
	protected int m_format;
	protected int m_samplesPerTrace;
	protected int m_sampleIntervalMicros;
	/**
	 * Byte offset of the first trace: 3600 plus 3200 per extended text header.
	 */
	protected long m_dataOffset;
	/**
	 * Whole traces that fit after m_dataOffset; a partial trailing trace is not counted.
	 */
	protected long m_traceCount;

	/** Opens the file and reads its binary header; isFileOK tells whether it is a SEG-Y file this class reads. */
	public void setFileName(String fileName) throws IOException
	{
		m_fileName = fileName;
		// Reset first so that a short or refused file leaves isFileOK false and traceCount 0
		// instead of the previous file's values.
		m_fileOK = false;
		m_traceCount = 0;
		try(RandomAccessFile file = new RandomAccessFile(fileName, "r"))
		{
			if(file.length() < TEXT_HEADER_BYTES + BINARY_HEADER_BYTES)
				return;

			// A new ByteBuffer is big-endian, the byte order SEG-Y uses, so getShort reads the
			// header fields directly.
			ByteBuffer binary = ByteBuffer.allocate(BINARY_HEADER_BYTES);
			file.seek(TEXT_HEADER_BYTES);
			file.readFully(binary.array());
			// Masking with 0xffff reads interval and sample count as unsigned, so 40000 stays
			// 40000 instead of becoming -25536.
			m_sampleIntervalMicros = binary.getShort(BIN_INTERVAL) & 0xffff;
			m_samplesPerTrace = binary.getShort(BIN_SAMPLES) & 0xffff;
			m_format = binary.getShort(BIN_FORMAT);
			// A negative extended header count is taken as none; a count of 2 puts the first trace
			// at 3600 + 6400 = 10000.
			m_dataOffset = TEXT_HEADER_BYTES + BINARY_HEADER_BYTES + TEXT_HEADER_BYTES * (long)Math.max(0, binary.getShort(BIN_EXTENDED_HEADERS));
			// An unknown format code or zero samples would make traceBytes meaningless, so the
			// file is refused here, before the division below.
			if(bytesPerSample(m_format) == 0 || m_samplesPerTrace == 0)
				return;

			// Example: 1000 four-byte samples give 4240 bytes per trace, so 42400 bytes after the
			// headers make 10 traces.
			m_traceCount = Math.max(0, file.length() - m_dataOffset) / traceBytes();
			m_fileOK = true;
		}
	}

	public String getFileName()
	{
		return m_fileName;
	}

	public boolean isFileOK()
	{
		return m_fileOK;
	}

	public long traceCount()
	{
		return m_traceCount;
	}

	@Override
	public int samplesPerTrace()
	{
		return m_samplesPerTrace;
	}

	/** The sample interval of the binary header in ms. */
	public float sampleInterval()
	{
		return m_sampleIntervalMicros / 1000.0f;
	}

	public int formatCode()
	{
		return m_format;
	}

	/**
	 * Size on disk of one sample for the format code; 0 marks a code this class cannot read, which
	 * setFileName treats as failure.
	 */
	static protected int bytesPerSample(int format)
	{
		return switch(format)
		{
			case FORMAT_IBM, FORMAT_INT32, FORMAT_IEEE -> 4;
			case FORMAT_INT16 -> 2;
			case FORMAT_INT8 -> 1;
			default -> 0;
		};
	}

	/**
	 * Bytes of one trace, header included; 500 two-byte samples give 240 + 1000 = 1240.
	 */
	protected int traceBytes()
	{
		return TRACE_HEADER_BYTES + m_samplesPerTrace * bytesPerSample(m_format);
	}

	/**
	 * Appends the traces (0-based trace numbers) to the ensemble, each with the dictionary's header entries, its
	 * sample interval and first-sample time; readSamples also reads the samples; clear first removes the ensemble's traces.
	 */
	public void populateEnsemble(Ensemble ensemble, long[] traces, int count, boolean readSamples, boolean clear) throws IOException
	{
		if(clear)
			ensemble.clearTraces(false);

		ArrayList<Segy_Dictionary.Entry> entries = Dictionary.entries();
		// Each dictionary entry is registered once in the ensemble's own header dictionary, and
		// the returned slot is reused for every trace.
		int[] slots = new int[entries.size()];
		for(int e = 0; e < slots.length; ++e)
			slots[e] = ensemble.dictionary().addEntry(entries.get(e).Group, entries.get(e).Column, entries.get(e).ValueType);

		// Without samples only the 240-byte header of each trace is read; the seek still steps by
		// the full trace length.
		ByteBuffer buffer = ByteBuffer.allocate(readSamples ? traceBytes() : TRACE_HEADER_BYTES);
		// One scratch array reused for every trace.
		float[] samples = new float[m_samplesPerTrace];
		try(RandomAccessFile file = new RandomAccessFile(m_fileName, "r"))
		{
			for(int t = 0; t < count; ++t)
			{
				// Trace numbers are 0-based and are not checked against traceCount; a number past
				// the end makes readFully throw EOFException.
				file.seek(m_dataOffset + traces[t] * traceBytes());
				file.readFully(buffer.array());
				EnsembleTrace trace = ensemble.addTrace();
				for(int e = 0; e < slots.length; ++e)
					trace.header().putDouble(slots[e], headerValue(entries.get(e), buffer));

				// A zero interval in the trace header falls back to the binary header's; both are
				// microseconds turned into ms, so 2000 becomes 2.0.
				int interval = buffer.getShort(TRACE_INTERVAL) & 0xffff;
				FloatArrayWrapper data = trace.data();
				data.setSampleInterval((interval != 0 ? interval : m_sampleIntervalMicros) / 1000.0f);
				// The delay recording time is read as a signed short and becomes the first
				// sample's coordinate.
				data.setFirstSampleCoord(buffer.getShort(TRACE_DELAY));
				if(readSamples)
				{
					// Sample s starts after the header at s times the sample size; with 4-byte
					// samples, sample 3 sits at 240 + 12 = 252.
					for(int s = 0; s < m_samplesPerTrace; ++s)
						samples[s] = sample(buffer, TRACE_HEADER_BYTES + s * bytesPerSample(m_format));
					data.insertArray(samples, m_samplesPerTrace);
				}
			}
		}
	}

	/** The entry's value in the trace header (its default when it is not read from the header). */
	static protected double headerValue(Segy_Dictionary.Entry entry, ByteBuffer header)
	{
		// Entries not read from the header give every trace the same DefaultValue, skipping
		// Multiplier and scalars.
		if(!entry.Valid)
			return entry.DefaultValue;

		// FirstByte is 0-based; any HeaderType other than Short or Float is read as a 4-byte int.
		double value = switch(entry.HeaderType)
		{
			case Short -> header.getShort(entry.FirstByte);
			case Float -> header.getFloat(entry.FirstByte);
			default -> header.getInt(entry.FirstByte);
		};
		// Multiplier comes before the scalar; a raw 12345 with multiplier 1 and coordinate scalar
		// -100 gives 123.45.
		value *= entry.Multiplier;
		return switch(entry.Modification)
		{
			case CoordinateScalar -> applyScalar(value, header.getShort(TRACE_COORDINATE_SCALAR));
			case ElevationScalar -> applyScalar(value, header.getShort(TRACE_ELEVATION_SCALAR));
			default -> value;
		};
	}

	/** A SEG-Y scalar multiplies when positive and divides by its magnitude when negative; 0 means 1. */
	static protected double applyScalar(double value, int scalar)
	{
		// Example: 12345 with scalar 10 gives 123450, with -10 gives 1234.5.
		if(scalar > 0)
			return value * scalar;
		if(scalar < 0)
			return value / -scalar;

		return value;
	}

	/**
	 * Decodes one sample at an absolute buffer position by m_format; integer formats give their
	 * plain values unscaled, and among the codes setFileName accepts only FORMAT_IEEE reaches the
	 * default branch.
	 */
	protected float sample(ByteBuffer buffer, int position)
	{
		return switch(m_format)
		{
			case FORMAT_IBM -> ibmToFloat(buffer.getInt(position));
			case FORMAT_INT32 -> buffer.getInt(position);
			case FORMAT_INT16 -> buffer.getShort(position);
			case FORMAT_INT8 -> buffer.get(position);
			default -> buffer.getFloat(position);
		};
	}

	/** IBM single precision: sign bit, 7-bit base-16 exponent biased by 64, 24-bit fraction. */
	static public float ibmToFloat(int bits)
	{
		// The fraction divided by 2^24 lies in [0,1) and is scaled by 16^(exponent-64); 0x41100000
		// has exponent 65 and fraction 0x100000, giving 0.0625 * 16 = 1.0.
		int fraction = bits & 0x00ffffff;
		int exponent = (bits >>> 24) & 0x7f;
		double value = fraction / 16777216.0 * Math.pow(16.0, exponent - 64);
		// The sign is bit 31, so a negative int means a negative value; the magnitude is the same
		// either way.
		return (float)(bits < 0 ? -value : value);
	}
}
