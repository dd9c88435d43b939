/*
 * Returns the Thread from runTask, so a caller may wait on the export.
 */
package com.BrasaLin;

/** Writes the project's trace table to its text file (TableCsvExporter) as a task. */
public class ExportAction
{
	public Thread run()
	{
		return AppContext.getInstance().runTask(new TableCsvExporter());
	}
}
