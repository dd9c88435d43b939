/*
 * One worker's share of an iterative traveltime fit. The owner fills the arrays through addTrace,
 * then calls flush so those traces get rows in a temporary result table. It then sets pass and
 * passCount and calls execute once per pass. Each pass writes the residuals to traceResults and to
 * the flushed rows, and sends the rays that traceSampler accepts to the worker's private
 * FitContext copy. On the pass where pass equals passCount it also sums station statistics into
 * shotStats and receiverStats, which collect later merges across workers.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Map.HashMap_Integers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * One thread's share of a traveltime inversion: its traces (pick, shot and receiver rows, trace row) and its own
 * copy of the model. A pass (execute) predicts each trace's time through the copy, keeps the residual (pick minus
 * prediction, ms) and lets the copy collect the ray's update; in the last pass it also sums each station's delay
 * estimate (delay plus half the residual) and squared residual.
 */
public class SweepWorker
{
	public final ParameterizedItem owner;
	/**
	 * A private copy made in the constructor, so workers on different threads never update the
	 * same model.
	 */
	public FitContext model;
	public final TraceSampler sampler = new TraceSampler();

	public float[] traceValues;
	public int[] shotRows;
	public int[] receiverRows;
	public long[] traceRows;
	/** The residual of each trace in the last pass. */
	public float[] traceResults;
	/**
	 * How many slots of the parallel arrays are filled. Every index below it is valid in all five
	 * arrays.
	 */
	public int traceCount = 0;

	public int pass;
	public int passCount;
	/** Traces handled over all passes. */
	public long processedCount = 0;
	/** The mean absolute residual of the last pass. */
	public double residual = 0.0;

	/** By station row. */
	public final HashMap_Integers<CellValue> shotStats = new HashMap_Integers<CellValue>();
	/**
	 * Same layout as shotStats, keyed by receiver row.
	 */
	public final HashMap_Integers<CellValue> receiverStats = new HashMap_Integers<CellValue>();

	/** The flushed traces' results as whole ms, with their trace rows as block * 1,000,000 + offset (a table in a temporary folder). */
	public final ITraceTable resultTable;
	/**
	 * Column indices in resultTable, taken from the in-memory column template. In the order they
	 * are appended they are 0, 1 and 2.
	 */
	public final int valueColumn;
	public final int blockColumn;
	public final int offsetColumn;

	/** The index-th worker of the owner task, with room for capacity traces. */
	public SweepWorker(ParameterizedItem owner, int index, FitContext model, int capacity) throws IOException
	{
		this.owner = owner;
		// Each worker gets its own temporary folder, named by its index, and the JVM is asked to
		// delete the folder and the table's two files at exit. The files are registered before the
		// TraceTable creates them.
		File folder = Files.createTempDirectory("sweep" + index).toFile();
		folder.deleteOnExit();
		new File(folder, "results.tth").deleteOnExit();
		new File(folder, "results.ttd").deleteOnExit();
		Table_Abstract columns = new Table_Memory();
		valueColumn = columns.column_append("value", DataType.Int);
		blockColumn = columns.column_append("block", DataType.Int);
		offsetColumn = columns.column_append("offset", DataType.Int);
		// The memory table only supplies the column layout. The result table starts with 0 rows
		// and grows in flush.
		resultTable = new TraceTable(folder.getPath(), "results", columns, 0);
		this.model = new FitContext(model);
		traceValues = new float[capacity];
		shotRows = new int[capacity];
		receiverRows = new int[capacity];
		traceRows = new long[capacity];
		traceResults = new float[capacity];
	}

	/**
	 * The caller must keep traceCount below the constructor's capacity. Past it, the array stores
	 * throw ArrayIndexOutOfBoundsException, and the count is left unchanged because it is
	 * incremented last.
	 */
	public void addTrace(float pick, int shotRow, int receiverRow, long traceRow)
	{
		traceValues[traceCount] = pick;
		shotRows[traceCount] = shotRow;
		receiverRows[traceCount] = receiverRow;
		traceRows[traceCount] = traceRow;
		++traceCount;
	}

	/** Gives the traces added since the last flush their rows in the result table. */
	public void flush()
	{
		// Rows already in the result table belong to earlier flushes, so only the traces from that
		// row count up to traceCount are added and labelled. Calling flush twice without new
		// traces adds nothing.
		long first = resultTable.rowCount();
		resultTable.addRows(traceCount - first);
		for(long trace = first; trace < traceCount; ++trace)
		{
			// Splits the 64-bit trace row into two ints. Trace row 3,000,042 becomes block 3 and
			// offset 42.
			resultTable.putInt(trace, blockColumn, (int)(traceRows[(int)trace] / 1000000L));
			resultTable.putInt(trace, offsetColumn, (int)(traceRows[(int)trace] % 1000000L));
		}
	}

	/** One pass over the traces; it stops early when the owner is cancelled. */
	public void execute()
	{
		// Station statistics are gathered only on the pass whose number equals passCount, so the
		// caller must set both fields before each call.
		boolean last = pass == passCount;
		double sum = 0.0;
		// A cancel leaves the loop at once. The residual below is still divided by the full
		// traceCount, so a cancelled pass reports a mean that is too small.
		for(int trace = 0; trace < traceCount && !owner.cancelled; ++trace)
		{
			int shot = shotRows[trace];
			int receiver = receiverRows[trace];
			// The residual in ms: a pick of 120.0 against a predicted 117.5 gives 2.5.
			float result = traceValues[trace] - model.traveltime(shot, receiver);
			traceResults[trace] = result;
			// Only traces already flushed have a result row. The cast truncates toward zero, so
			// -2.7 is stored as -2.
			if(trace < resultTable.rowCount())
				resultTable.putInt(trace, valueColumn, (int)result);
			// The decision uses the sampler's mean from the previous pass, because setMeanResidual
			// is called only after this loop.
			if(sampler.accepts(result))
				model.addRay(shot, receiver, result);
			if(last)
			{
				// Delay estimate: the station's current delay plus half the residual. The other
				// half is credited to the trace's other station.
				add(shotStats, shot, model.shotDelays[shot] + 0.5 * result, result);
				add(receiverStats, receiver, model.receiverDelays[receiver] + 0.5 * result, result);
			}
			sum += Math.abs(result);
			++processedCount;
		}
		// A worker with no traces reports 0 instead of dividing by zero. That 0 then becomes the
		// sampler's mean, so from stage 1 on only rays with a residual of exactly 0 are accepted.
		residual = traceCount > 0 ? sum / traceCount : 0.0;
		sampler.setMeanResidual(residual);
	}

	/**
	 * Creates the station's cell on first use, then adds the delay estimate to primarySum, the
	 * squared residual to secondarySum, and one to count.
	 */
	protected static void add(HashMap_Integers<CellValue> stats, int row, double delay, double result)
	{
		if(!stats.containsKey(row))
			stats.put(new CellValue(row), row);
		CellValue cell = stats.get(row);
		cell.primarySum += delay;
		cell.secondarySum += result * result;
		++cell.count;
	}

	/** Adds the stations' sums into target (by station row). */
	public void collect(HashMap_Integers<CellValue> target, HashMap_Integers<CellValue> stats)
	{
		for(CellValue cell : stats.getValues())
		{
			if(!target.containsKey(cell.key))
				target.put(new CellValue(cell.key), cell.key);
			CellValue sum = target.get(cell.key);
			sum.primarySum += cell.primarySum;
			sum.secondarySum += cell.secondarySum;
			sum.count += cell.count;
		}
	}
}
