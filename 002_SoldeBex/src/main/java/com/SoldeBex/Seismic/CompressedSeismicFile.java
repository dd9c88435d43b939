package com.SoldeBex.Seismic;

/** The project's store of traces in compressed form, the target of a SEG-Y load. */
public class CompressedSeismicFile implements ISeismicFile
{
	protected final String m_path;
	protected final int m_samplesPerTrace;

	public CompressedSeismicFile(String path, int samplesPerTrace)
	{
		m_path = path;
		m_samplesPerTrace = samplesPerTrace;
	}

	@Override
	public int samplesPerTrace()
	{
		return m_samplesPerTrace;
	}
}
