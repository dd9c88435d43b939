/*
 * Buffers log lines in memory; nothing reaches disk until save, which replaces the file with every
 * line, old and new.
 */
package com.SoldeBex.Data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** A project's history log: the lines of a text file, read when created, added to and written back by save(). */
public class History
{
	protected final String m_path;
	protected final ArrayList<String> m_entries = new ArrayList<String>();

	public History(String path) throws IOException
	{
		m_path = path;

		// A missing file starts an empty log; a file that exists but cannot be read makes the
		// constructor throw.
		if(new File(path).isFile())
			m_entries.addAll(Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8));
	}

	public void add(String text)
	{
		m_entries.add(text);
	}

	/** Logs a changed table value: group (shot or receiver), column, station ID and new value. */
	public void add(String group, String column, int id, double value)
	{
		// For example group shot, column X, id 12 and value 3.5 give the line "shot X 12 3.5".
		m_entries.add(group + " " + column + " " + id + " " + value);
	}

	/** Starts a new section: an empty line, then the text after the current time. */
	public void addWithTime(String text)
	{
		m_entries.add("");
		addWithTimeNoSpace(text);
	}

	public void addWithTimeNoSpace(String text)
	{
		// The prefix uses the default time zone and has the form year-month-day
		// hours:minutes:seconds.
		m_entries.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text);
	}

	/** The number of lines. */
	public int size()
	{
		return m_entries.size();
	}

	public void save() throws IOException
	{
		Files.write(new File(m_path).toPath(), m_entries, StandardCharsets.UTF_8);
	}
}
