/*
 * Opens a project's trace table from projectPath/traces, but only if traces.tth exists there.
 * Otherwise, or if opening fails, traceTable returns null and the error is logged, so callers must
 * check for null.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;

/** The traces of a project: its trace table in the project's trace folder (null when the project has none). */
public class TraceDataset
{
	static public final String FOLDER = "traces";
	static public final String NAME = "traces";

	protected ITraceTable m_traceTable;

	public TraceDataset(String projectPath)
	{
		try
		{
			String directory = new File(projectPath, FOLDER).getPath();

			// Checking for the header file first means a project without traces gets null rather
			// than a new, empty table.
			if(Tools_FileSystem.exists_file(new File(directory, NAME + ".tth").getPath()))
				m_traceTable = new TraceTable(directory, NAME);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	public ITraceTable traceTable()
	{
		return m_traceTable;
	}
}
