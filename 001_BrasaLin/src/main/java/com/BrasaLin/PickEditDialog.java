/*
 * Works in one of two modes fixed at construction: one shift field or two window-bound fields.
 * After acceptance it reads the bounded values and hands the trace table to the static shift or
 * removeOutside routine. Each routine walks every row, rewrites only picks above 0, saves the
 * current section and returns a count that sets changed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

/**
 * Edits the picks of the pick column in use: shifts them all by a time, or (window) removes those outside a time
 * window. changed tells whether a pick changed.
 */
public class PickEditDialog extends ParameterDialog
{
	public boolean changed;
	protected final boolean m_window;

	public PickEditDialog(boolean window)
	{
		super(null, window ? "Remove picks outside a window" : "Shift picks", window ? new String[] {"From (ms)", "To (ms)"} : new String[] {"Shift (ms)"});
		m_window = window;
	}

	@Override
	public void showDialog(String message)
	{
		// Reset on every showing, so a cancelled dialog reports no change.
		changed = false;
		super.showDialog(message);
		if(!accepted)
			return;
		ITraceTable traces = AppContext.getInstance().getDataset().traceTable();
		if(m_window)
			changed = removeOutside(traces, readValue(0, 0.0, 0.0, 100000.0), readValue(1, 100000.0, 0.0, 100000.0)) > 0;
		else
			changed = shift(traces, readValue(0, 0.0, -10000.0, 10000.0)) > 0;
	}

	/** Adds the shift to every pick (a pick moved to 0 or less is gone); returns the number of picks moved. */
	static protected long shift(ITraceTable traces, double shift)
	{
		int column = PickManager.getInstance().pickColumn(traces);
		long count = 0;
		for(long row = 0; row < traces.rowCount(); ++row)
		{
			float pick = traces.getFloat(row, column);
			// Rows without a pick stay untouched, and a zero shift moves nothing, so the count is
			// 0. Example: pick 40 with shift -50 gives max(0, -10) = 0, which then reads as no
			// pick.
			if(pick > 0.0f && shift != 0.0)
			{
				traces.putFloat(row, column, (float)Math.max(0.0, pick + shift));
				++count;
			}
		}
		// Saved after the loop even when no row changed.
		traces.saveCurrentSection();
		return count;
	}

	/** Sets the picks outside [from, to] to 0; returns the number removed. */
	static protected long removeOutside(ITraceTable traces, double from, double to)
	{
		int column = PickManager.getInstance().pickColumn(traces);
		long count = 0;
		for(long row = 0; row < traces.rowCount(); ++row)
		{
			float pick = traces.getFloat(row, column);
			// Bounds are inclusive. Example: From 100, To 500 turns picks 80 and 600 into 0 and
			// keeps 100, 300 and 500.
			if(pick > 0.0f && (pick < from || pick > to))
			{
				traces.putFloat(row, column, 0.0f);
				++count;
			}
		}
		traces.saveCurrentSection();
		return count;
	}
}
