/*
 * validate does the whole export. It finds the shot, receiver and named columns, then streams
 * every trace row and writes those with a positive value, stopping early if cancelled. The count
 * of written lines ends up in description.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Tools_Ensemble;

import java.io.BufferedWriter;
import java.io.FileWriter;

/** Writes a trace column's values above 0 (such as picks) to a text file: one line "shot receiver value" per trace. */
public class ColumnExportTask extends ParameterizedItem
{
	public String fileName;
	public String columnName;

	public ColumnExportTask()
	{
		name = "Column export";
	}

	@Override
	public boolean validate(ProgressListener listener)
	{
		try
		{
			ITraceTable traces = AppContext.getInstance().getDataset().traceTable();
			// columns holds the shot, receiver and value indices, in that order.
			int[] columns = FileImportTask.columns(traces, Tools_Ensemble.SHOT, Tools_Ensemble.RECEIVER, columnName);
			long written = 0;
			try(BufferedWriter writer = new BufferedWriter(new FileWriter(fileName)))
			{
				for(long row = 0; row < traces.rowCount() && !cancelled; ++row)
				{
					float value = traces.getFloat(row, columns[2]);
					if(value > 0.0f)
					{
						writer.write(traces.getInt(row, columns[0]) + " " + traces.getInt(row, columns[1]) + " " + value);
						writer.newLine();
						++written;
					}
					// Progress is reported every 100000 rows: row 200000 of 1000000 reports 20.
					if(row % 100000 == 0)
						listener.setProgress(100.0 * row / traces.rowCount());
				}
			}
			description = written + " values written";
			return true;
		}
		catch(Exception exception)
		{
			// Any failure, including opening the file, goes to failed.
			return failed(exception);
		}
	}
}
