/*
 * validate is the entry point, driven by the task that execute starts: it fetches the traces, runs
 * the direction chosen at construction and reports how many traces matched. Both directions walk
 * the traces once, stop early when cancelled is set and report progress every 100000 rows. A
 * missing table or column raises an exception, which validate passes to failed. The coordinate
 * match sorts the shot rows by X once, then answers each trace with a binary search and a bounded
 * scan in nearest.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Matches the traces to the rows of the shot table by a key (MatchKey). Towards the traces it writes the ID of the
 * matching shot into each trace's Shot column: the shot with the trace's FFID, the shot with the trace's FFID whose
 * ID is the trace's shot point, or the shot nearest the trace's source position. Towards the shot table it writes
 * the key of each shot's traces into the shot's row: the FFID (the traces found by their Shot column, or by their
 * shot point for FFIDPointNumber), or the X/Y position.
 */
public class GeometryMatcher extends ParameterizedItem
{
	/** The trace-table and shot-table column of the field file ID. */
	static public final String FFID = "FFID";
	/** The trace-table column of the shot point number. */
	static public final String SHOT_POINT = "ShotPoint";
	/** The trace-table columns of the source position. */
	static public final String SHOT_X = Tools_Ensemble.SHOT + Tools_Ensemble.X;
	static public final String SHOT_Y = Tools_Ensemble.SHOT + Tools_Ensemble.Y;

	protected final boolean m_toTraces;
	protected final MatchKey m_key;

	public GeometryMatcher(boolean toTraces, MatchKey key)
	{
		m_toTraces = toTraces;
		m_key = key;
		name = "Geometry matching";
	}

	/** Runs the matching as a task with a progress window. */
	public void execute()
	{
		AppContext.getInstance().runTask(this);
	}

	@Override
	public boolean validate(ProgressListener listener)
	{
		try
		{
			ITraceTable traces = AppContext.getInstance().getDataset().traceTable();
			if(traces == null)
				throw new IllegalStateException("The project has no traces");
			long matched = m_toTraces ? matchTraces(traces, listener) : matchShots(traces, listener);
			// The count is of traces, not shots, in both directions.
			description = matched + " of " + traces.rowCount() + " traces matched";
			listener.setStatus(description);
			return true;
		}
		catch(Exception exception)
		{
			return failed(exception);
		}
	}

	/** Writes the matching shot's ID into each trace's Shot column; traces without a match keep theirs. */
	protected long matchTraces(ITraceTable traces, ProgressListener listener)
	{
		Table_Abstract shots = AppContext.getInstance().shotTable();
		int shotColumn = traces.column_append(Tools_Ensemble.SHOT, DataType.Int);
		long matched = 0;
		if(m_key == MatchKey.Coords)
		{
			// The column checks and the sort come before the loop, so a missing column fails
			// before any Shot value is written.
			int x = column(traces, SHOT_X), y = column(traces, SHOT_Y);
			Integer[] order = byX(shots);
			for(long row = 0; row < traces.rowCount() && !cancelled; ++row)
			{
				int shot = nearest(shots, order, traces.getFloat(row, x), traces.getFloat(row, y));
				if(shot >= 0)
				{
					// Column 0 of the matched shot row is the ID written to the trace.
					traces.putInt(row, shotColumn, shots.getInt(shot, 0));
					++matched;
				}
				progress(listener, row, traces.rowCount());
			}
		}
		else
		{
			int shotFfid = column(shots, FFID);
			int ffid = column(traces, FFID);
			int point = m_key == MatchKey.FFIDPointNumber ? column(traces, SHOT_POINT) : -1;
			HashMap_Integers<Integer> rows = new HashMap_Integers<Integer>();
			// Keys are (FFID, shot ID) when matching by shot point and (FFID, 0) otherwise, so
			// without a point only the FFID decides.
			for(int shot = 0; shot < shots.row_count(); ++shot)
				rows.put(shot, shots.getInt(shot, shotFfid), point >= 0 ? shots.getInt(shot, 0) : 0);
			for(long row = 0; row < traces.rowCount() && !cancelled; ++row)
			{
				// Example: a trace with FFID 1201 and ShotPoint 45 matches the shot whose FFID is
				// 1201 and whose column 0 holds 45.
				Integer shot = rows.get(traces.getInt(row, ffid), point >= 0 ? traces.getInt(row, point) : 0);
				if(shot != null)
				{
					traces.putInt(row, shotColumn, shots.getInt(shot, 0));
					++matched;
				}
				progress(listener, row, traces.rowCount());
			}
		}
		// Runs after the loop whether or not it was cancelled, so the rows written so far are
		// kept.
		traces.saveCurrentSection();
		return matched;
	}

	/** Writes the key of each shot's traces into the shot's row, adding the key columns the shot table lacks. */
	protected long matchShots(ITraceTable traces, ProgressListener listener)
	{
		AppContext context = AppContext.getInstance();
		Table_Abstract shots = context.shotTable();
		boolean coords = m_key == MatchKey.Coords;
		int[] from = coords ? new int[] {column(traces, SHOT_X), column(traces, SHOT_Y)} : new int[] {column(traces, FFID)};
		String[] names = coords ? new String[] {Tools_Ensemble.X, Tools_Ensemble.Y} : new String[] {FFID};
		// The shot row is found by the trace's Shot column, or by its ShotPoint for
		// FFIDPointNumber; that column must already exist in the traces.
		int station = column(traces, m_key == MatchKey.FFIDPointNumber ? SHOT_POINT : Tools_Ensemble.SHOT);
		int[] to = new int[names.length];
		for(int a = 0; a < names.length; ++a)
		{
			// Checked before column_append, so the column-added event fires only for a column that
			// is really new.
			boolean added = !shots.column_exists(names[a]);
			// Coordinates go into Double columns and the FFID into an Int column, though all of
			// them are written with putDouble from the trace's float value.
			to[a] = shots.column_append(names[a], coords ? DataType.Double : DataType.Int);
			if(added)
				context.columnEvents().columnAdded(shots, names[a]);
		}
		HashMap_Integer rows = shots.createMapID();
		long matched = 0;
		for(long row = 0; row < traces.rowCount() && !cancelled; ++row)
		{
			// Only a non-negative result counts as a shot row.
			int shot = rows.get(traces.getInt(row, station));
			if(shot >= 0)
			{
				for(int a = 0; a < to.length; ++a)
					shots.putDouble(shot, to[a], traces.getFloat(row, from[a]));
				++matched;
			}
			progress(listener, row, traces.rowCount());
		}
		context.refreshTables();
		return matched;
	}

	/** The column's index; an exception naming it when the table lacks it. */
	static protected int column(ITraceTable table, String name)
	{
		if(!table.column_exists(name))
			throw new IllegalStateException("The traces have no column " + name);
		return table.column_indexOfColumn(name);
	}

	static protected int column(Table_Abstract table, String name)
	{
		if(!table.column_exists(name))
			throw new IllegalStateException("The shot table has no column " + name);
		return table.column_indexOfColumn(name);
	}

	/** The shot rows in order of their X (the shot table must have X and Y). */
	static protected Integer[] byX(Table_Abstract shots)
	{
		int x = column(shots, Tools_Ensemble.X);
		column(shots, Tools_Ensemble.Y);
		ArrayList<Integer> rows = new ArrayList<Integer>();
		for(int row = 0; row < shots.row_count(); ++row)
			rows.add(row);
		rows.sort(Comparator.comparingDouble(row -> shots.getDouble(row, x)));
		return rows.toArray(new Integer[0]);
	}

	/** The row of the shot nearest (x, y), -1 when there is none: a search outwards from x in the rows sorted by X. */
	static protected int nearest(Table_Abstract shots, Integer[] order, double x, double y)
	{
		// Relies on byX having checked that the X and Y columns exist.
		int xColumn = shots.column_indexOfColumn(Tools_Ensemble.X), yColumn = shots.column_indexOfColumn(Tools_Ensemble.Y);
		// Binary search for the first position whose X is at least x; low ends at the array's
		// length when every X is smaller.
		int low = 0, high = order.length;
		while(low < high)
		{
			int middle = (low + high) / 2;
			if(shots.getDouble(order[middle], xColumn) < x)
				low = middle + 1;
			else
				high = middle;
		}
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		// Step 0 scans right from low and step 1 scans left from low - 1. Since the rows are
		// sorted by X, once dx squared alone reaches the best distance, every further row in that
		// direction is farther, so the scan breaks. Example: X 0, 10 and 20, all at Y 0, and a
		// query at (12, 0): low points at X 20 (distance 64), the left scan finds X 10 (4) and
		// stops at X 0 (144).
		for(int step = 0; step < 2; ++step)
			for(int a = step == 0 ? low : low - 1; a >= 0 && a < order.length; a += step == 0 ? 1 : -1)
			{
				double dx = shots.getDouble(order[a], xColumn) - x;
				if(dx * dx >= bestDistance)
					break;
				double dy = shots.getDouble(order[a], yColumn) - y;
				// The strict comparison keeps the first row found on a tie, and the right-hand
				// rows are scanned first.
				if(dx * dx + dy * dy < bestDistance)
				{
					bestDistance = dx * dx + dy * dy;
					best = order[a];
				}
			}
		// With no shot rows both scans are empty, and -1 is returned.
		return best;
	}

	static protected void progress(ProgressListener listener, long row, long count)
	{
		// Row 0 reports 0 %. count is never zero here, because the callers' loops run only while
		// row < count.
		if(row % 100000 == 0)
			listener.setProgress(100.0 * row / count);
	}
}
