/*
 * Overwrites every trace's pick with a time from a subclass's velocity model. apply looks up the
 * offset column and the pick column in use, calls time with each row's absolute offset, and saves
 * the table's current section at the end. Subclasses supply only time.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Tools_Ensemble;

/** Replaces each trace's pick (in the pick column in use) by the time a velocity model gives for the trace's offset. */
public abstract class TraceCalibrator
{
	/** The modelled first-break time (ms) of the trace at the row, whose offset (m) is given. */
	protected abstract double time(ITraceTable table, long row, double offset);

	/** Writes the model's time as every trace's pick (the pick column is added when missing). */
	public void apply(ITraceTable table, ProgressListener listener)
	{
		// Fails before any pick is written when the table has no offset column, so a missing
		// column never leaves the picks half-rewritten.
		if(!table.column_exists(Tools_Ensemble.OFFSET))
			throw new IllegalStateException("The traces have no column " + Tools_Ensemble.OFFSET);
		int offset = table.column_indexOfColumn(Tools_Ensemble.OFFSET);
		// Which pick column to write is decided by PickManager, not by this class.
		int picks = PickManager.getInstance().pickColumn(table);
		for(long row = 0; row < table.rowCount(); ++row)
		{
			// Uses the absolute offset, so traces at -250 m and at +250 m get the same time.
			table.putFloat(row, picks, (float)time(table, row, Math.abs(table.getFloat(row, offset))));
			// Reports progress every 100,000 rows, starting at row 0. Row 200,000 of 1,000,000
			// reports 20%.
			if(listener != null && row % 100000 == 0)
				listener.setProgress(100.0 * row / table.rowCount());
		}
		table.saveCurrentSection();
	}
}
