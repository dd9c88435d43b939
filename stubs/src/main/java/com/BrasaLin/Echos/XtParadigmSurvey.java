// Stand-in for the host seismic-processing system's API: a survey read from a text file the caller put in.
package com.BrasaLin.Echos;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A survey of the host. The stand-in reads it from a tab-separated text file: a row of 4 fields is a line
 * (id, name, label, value), a row of 9 fields an attribute record (label, description, category, variant,
 * offset, length, flags, stride, count). A file that is missing or unreadable gives an invalid survey.
 */
public class XtParadigmSurvey
{
	protected final List<XtLineInfo> m_lines = new ArrayList<XtLineInfo>();
	protected final XtParadigmFileRecList m_records = new XtParadigmFileRecList();
	protected String m_errorMessage = "";

	public XtParadigmSurvey(String surveyFile, int revision)
	{
		try
		{
			for(String row : Files.readAllLines(new File(surveyFile).toPath()))
			{
				String[] fields = row.split("\t");

				if(row.isBlank())
					continue;
				else if(fields.length == 4)
					m_lines.add(new XtLineInfo(Long.parseLong(fields[0].trim()), fields[1], fields[2], fields[3]));
				else if(fields.length == 9)
				{
					int[] layout = new int[5];

					for(int i = 0; i < 5; ++i)
						layout[i] = Integer.parseInt(fields[4 + i].trim());

					m_records.m_records.add(new XtParadigmSeisDataAttributeInfo(fields[0], fields[1], fields[2], fields[3], layout));
				}
				else
					throw new Exception("not a survey row: " + row);
			}
		}
		catch(Exception exception)
		{
			m_lines.clear();
			m_records.m_records.clear();
			m_errorMessage = "no survey " + surveyFile + ": " + exception;
		}
	}

	/** Whether the survey file names a survey of the installation in the form asked. */
	public static boolean matches(String surveyFile, String form)
	{
		return surveyFile.endsWith(form) && new File(surveyFile).isFile();
	}

	public boolean isValid()
	{
		return m_errorMessage.isEmpty();
	}

	public String getErrorMessage()
	{
		return m_errorMessage;
	}

	public int getLineCount()
	{
		return m_lines.size();
	}

	public XtLineInfo getLine(int index)
	{
		return m_lines.get(index);
	}

	public XtParadigmFileRecList getFileRecords()
	{
		return m_records;
	}
}
