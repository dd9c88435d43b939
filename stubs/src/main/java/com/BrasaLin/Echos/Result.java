// Stand-in for the host seismic-processing system's API: the outcome of a host call.
package com.BrasaLin.Echos;

/** The outcome of a host call: a code (0 = done), a message and, for a line query, the number of lines found. */
public class Result
{
	protected final int m_code;
	protected final String m_message;
	protected final long m_lineCount;

	public Result(int code, String message, long lineCount)
	{
		m_code = code;
		m_message = message;
		m_lineCount = lineCount;
	}

	public int getCode()
	{
		return m_code;
	}

	public String getMessage()
	{
		return m_message;
	}

	public boolean isValid()
	{
		return m_code == 0;
	}

	public long getLineCount()
	{
		return m_lineCount;
	}

	/** Releases the host's result; the stand-in holds nothing. */
	public void close()
	{
	}
}
