/*
 * validate does the import. It first indexes every trace by its shot and receiver, then reads the
 * file line by line and writes each matched time into the pick column that PickManager gives for
 * the table. Afterwards the current section is saved, the counts become the description and the
 * status, and PicksChanged is broadcast. Any exception goes to failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Shared.Messenger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * Reads picks from a text file of lines "shot receiver time" (blanks or commas between) into the pick column in use:
 * the trace with that shot and receiver gets time + offset (ms). Lines that are not three numbers are skipped.
 */
public class FileImportTask extends ParameterizedItem
{
	public String fileName;
	public double offset;

	public FileImportTask()
	{
		name = "Pick import";
	}

	@Override
	public boolean validate(ProgressListener listener)
	{
		try
		{
			ITraceTable traces = AppContext.getInstance().getDataset().traceTable();
			int[] columns = columns(traces, Tools_Ensemble.SHOT, Tools_Ensemble.RECEIVER);
			HashMap<Long, Long> rows = new HashMap<Long, Long>();
			for(long row = 0; row < traces.rowCount(); ++row)
				rows.putIfAbsent(key(traces.getInt(row, columns[0]), traces.getInt(row, columns[1])), row);
			int picks = PickManager.getInstance().pickColumn(traces);
			long read = 0, unmatched = 0;
			try(BufferedReader reader = new BufferedReader(new FileReader(fileName)))
			{
				// Cancelling stops the reading, but picks already written are still saved and
				// counted.
				for(String line; (line = reader.readLine()) != null && !cancelled;)
				{
					// Trimming first keeps leading blanks from making an empty first field; "101,
					// 7  12.5" splits into three fields.
					String[] fields = line.trim().split("[\\s,]+");
					if(fields.length != 3)
						continue;
					try
					{
						Long row = rows.get(key(Integer.parseInt(fields[0]), Integer.parseInt(fields[1])));
						if(row == null)
							++unmatched;
						else
							traces.putFloat(row, picks, (float)(Double.parseDouble(fields[2]) + offset));
						// read counts matched and unmatched lines alike, so the unmatched ones are
						// included in it.
						++read;
					}
					catch(NumberFormatException exception)
					{
						// not a line of numbers
					}
				}
			}
			traces.saveCurrentSection();
			description = read + " picks read, " + unmatched + " without a trace";
			listener.setStatus(description);
			Messenger.broadcast(Messenger.Message.PicksChanged, this, null);
			return true;
		}
		catch(Exception exception)
		{
			return failed(exception);
		}
	}

	static protected long key(int shot, int receiver)
	{
		// Shot goes into the high 32 bits and receiver into the low 32. Masking keeps a negative
		// receiver's sign from overwriting the shot bits: shot 1 with receiver -1 gives
		// 0x1FFFFFFFF.
		return ((long)shot << 32) | (receiver & 0xffffffffL);
	}

	/** The indices of the traces' columns; an exception naming the first one missing. */
	static protected int[] columns(ITraceTable traces, String... names)
	{
		// A project without a trace table gets this message instead of failing on a null table.
		if(traces == null)
			throw new IllegalStateException("The project has no traces");
		int[] columns = new int[names.length];
		for(int a = 0; a < names.length; ++a)
			columns[a] = GeometryMatcher.column(traces, names[a]);
		return columns;
	}
}
