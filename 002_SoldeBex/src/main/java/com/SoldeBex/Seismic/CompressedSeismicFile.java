/*
 * Stores traces as consecutive CompressedTrace records, each a fixed-size header followed by two
 * bytes per sample, and keeps in memory the file position of each trace-table row's current
 * record. The constructor scans the file once to build that index; write and read then seek in one
 * shared RandomAccessFile, which is why both are synchronized.
 */
package com.SoldeBex.Seismic;

import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Data.Seismic.CompressedTrace;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * The project's store of traces in compressed form, the target of a SEG-Y load: a file of CompressedTrace records,
 * one per trace-table row (its TraceTableIndex), found through an index built when the file is opened.
 */
public class CompressedSeismicFile implements ISeismicFile
{
	protected final String m_path;
	protected int m_samplesPerTrace;
	/** File position of each row's record, -1: none. */
	protected long[] m_positions = new long[0];
	protected RandomAccessFile m_file;

	/** Opens the store, created empty when missing. */
	public CompressedSeismicFile(String path) throws IOException
	{
		m_path = path;
		// file() opens with mode rw, which creates a missing file, so the length is 0 and the scan
		// below reads nothing.
		long length = file().length();
		try(DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path))))
		{
			// Records are scanned in file order, so when a row appears more than once the later
			// record replaces the earlier in the index.
			for(long position = 0; position < length; )
			{
				CompressedTrace trace = new CompressedTrace(in);
				index(trace.TraceTableIndex, position, trace.Data.length);
				position += CompressedTrace.HEADER_BYTES + 2 * trace.Data.length;
			}
		}
	}

	/** The most samples a stored trace has. */
	@Override
	public int samplesPerTrace()
	{
		return m_samplesPerTrace;
	}

	/** Keeps the samples as the row's trace: over its record when that has as many samples, else at the end. */
	public synchronized void write(long row, FloatArrayWrapper samples)
	{
		try
		{
			CompressedTrace trace = new CompressedTrace(0, 0, (int)row, samples);
			long position = position(row);
			// A record is overwritten in place only when it has the same size; otherwise the new
			// one is appended after the old, so a later rescan still ends on the newest.
			if(position < 0 || sampleCount(position) != trace.Data.length)
				position = file().length();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			trace.write(new DataOutputStream(bytes));
			file().seek(position);
			file().write(bytes.toByteArray());
			index(trace.TraceTableIndex, position, trace.Data.length);
		}
		catch(IOException exception)
		{
			throw new UncheckedIOException(exception);
		}
	}

	/** Reads the row's samples, their interval and first-sample time into target; false when the row has none. */
	public synchronized boolean read(long row, FloatArrayWrapper target)
	{
		long position = position(row);
		if(position < 0)
			return false;

		try
		{
			// The buffer size comes from the sample count in the record header, so the whole
			// record is read in one readFully.
			byte[] record = new byte[CompressedTrace.HEADER_BYTES + 2 * sampleCount(position)];
			file().seek(position);
			file().readFully(record);
			CompressedTrace trace = new CompressedTrace(new DataInputStream(new ByteArrayInputStream(record)));
			float[] values = new float[trace.Data.length];
			trace.getData(values);
			target.insertArray(values, values.length);
			target.setSampleInterval(trace.Digi);
			target.setFirstSampleCoord(trace.Time);
			return true;
		}
		catch(IOException exception)
		{
			throw new UncheckedIOException(exception);
		}
	}

	protected long position(long row)
	{
		return row < m_positions.length ? m_positions[(int)row] : -1;
	}

	protected int sampleCount(long position) throws IOException
	{
		// The sample count is the int in the last four bytes of the record header.
		file().seek(position + CompressedTrace.HEADER_BYTES - 4);
		return file().readInt();
	}

	protected void index(int row, long position, int samples)
	{
		if(row >= m_positions.length)
		{
			int old = m_positions.length;
			// The array at least doubles; length 6 asked for row 6 grows to 12, the new slots
			// filled with -1.
			m_positions = Arrays.copyOf(m_positions, Math.max(row + 1, 2 * old));
			Arrays.fill(m_positions, old, m_positions.length, -1);
		}
		m_positions[row] = position;
		// The maximum only grows, so rewriting a row with fewer samples does not lower
		// samplesPerTrace.
		m_samplesPerTrace = Math.max(m_samplesPerTrace, samples);
	}

	protected RandomAccessFile file() throws IOException
	{
		if(m_file == null)
			m_file = new RandomAccessFile(m_path, "rw");

		return m_file;
	}
}
