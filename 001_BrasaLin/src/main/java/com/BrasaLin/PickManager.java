/*
 * Singleton holding the name of the selected pick column. pickColumn resolves that name to an
 * index through column_append, so the pick edit routines get the column even in a table that
 * lacked it. pickColumns lists candidates by type alone, and showDialog lets the user choose among
 * them, recording in changed whether the name moved.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * The first-break picks: Float columns of the trace table holding a time (ms) per trace, a time of 0 or less meaning
 * no pick. One of them is the pick column in use, which the pick tools edit, import into and model.
 */
public class PickManager
{
	/** The pick column a project starts with. */
	static public final String FIRST_BREAKS = "FirstBreak";

	static private final PickManager s_instance = new PickManager();

	/** Whether the last showDialog changed the pick column in use. */
	public boolean changed;
	/**
	 * Protected, so classes in the package such as PickColumnDialog set it directly, which leaves
	 * changed untouched.
	 */
	protected String m_pickColumn = FIRST_BREAKS;

	static public PickManager getInstance()
	{
		return s_instance;
	}

	/** The pick column in use, added to the traces when they lack it. */
	public int pickColumn(ITraceTable traces)
	{
		return traces.column_append(m_pickColumn, DataType.Float);
	}

	/** The traces' Float columns, the ones that can hold picks. */
	static public ArrayList<String> pickColumns(ITraceTable traces)
	{
		ArrayList<String> names = new ArrayList<String>();
		// A null table gives an empty list, which showDialog reports as having no pick column; any
		// Float column counts, whether or not it holds picks.
		if(traces != null)
			for(int column = 0; column < traces.column_count(); ++column)
				if(traces.column_type(column) == DataType.Float)
					names.add(traces.column_name(column));
		return names;
	}

	/** Asks which of the traces' pick columns to use. */
	public void showDialog(Component parent)
	{
		changed = false;
		ArrayList<String> names = pickColumns(AppContext.getInstance().getDataset().traceTable());
		if(names.isEmpty())
		{
			JOptionPane.showMessageDialog(parent, "The traces have no pick column", "Picks", JOptionPane.WARNING_MESSAGE);
			return;
		}
		Object chosen = JOptionPane.showInputDialog(parent, "Pick column in use", "Picks", JOptionPane.QUESTION_MESSAGE, null, names.toArray(), m_pickColumn);
		// Cancel yields null, and choosing the current column again leaves changed false.
		if(chosen != null && !chosen.equals(m_pickColumn))
		{
			m_pickColumn = chosen.toString();
			changed = true;
		}
	}
}
