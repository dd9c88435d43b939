/*
 * Each run starts a new importer and returns the task's thread from runTask.
 */
package com.BrasaLin;

/** Reads the project's trace table from its text file (CsvTraceImporter) as a task. */
public class ImportAction
{
	public Thread run()
	{
		return AppContext.getInstance().runTask(new CsvTraceImporter());
	}
}
