/*
 * m_matchIds runs parallel to the table rows: row i shows an int id and m_matchIds.get(i) holds
 * the full long id, so setSurvey rebuilds both together. Every lookup by id goes through row,
 * which scans for the first row showing that id. The model listener fires on every table event, so
 * setSurvey and setSelection send one selection change per added or updated row.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.XtLineInfo;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The lines of a survey in a table: the user ticks the lines to use and gives each the share of it to take
 * (per mille). A line is known by its id; every change is told as a "selection" property change.
 */
public class IdSelector extends JPanel
{
	static private final int USE = 0, ID = 1, NAME = 2, PERMILLAGE = 3;

	protected final List<Long> m_matchIds = new ArrayList<Long>();
	protected final DefaultTableModel m_model = new DefaultTableModel(new Object[] { "Use", "Id", "Line", "Per mille" }, 0)
	{
		@Override
		public Class<?> getColumnClass(int column)
		{
			// Boolean makes the Use column a check box, and Integer makes the id and per-mille
			// cells numeric.
			return column == USE ? Boolean.class : column == NAME ? String.class : Integer.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == USE || column == PERMILLAGE;
		}
	};

	public IdSelector()
	{
		super(new BorderLayout());
		add(new JScrollPane(new JTable(m_model)), BorderLayout.CENTER);
		m_model.addTableModelListener(e -> firePropertyChange("selection", null, getSelectedIds()));
	}

	/** Lists the lines of the survey, none ticked, each to be taken whole. */
	public void setSurvey(XtParadigmSurvey survey)
	{
		m_model.setRowCount(0);
		m_matchIds.clear();

		for(int i = 0; i < survey.getLineCount(); ++i)
		{
			XtLineInfo line = survey.getLine(i);
			m_matchIds.add(line.getId());
			m_model.addRow(new Object[] { false, (int) line.getId(), line.getName(), 1000 });
		}
	}

	/** The ids of the ticked lines. */
	public int[] getSelectedIds()
	{
		List<Integer> ids = new ArrayList<Integer>();

		for(int row = 0; row < m_model.getRowCount(); ++row)
			if((Boolean) m_model.getValueAt(row, USE))
				ids.add((Integer) m_model.getValueAt(row, ID));

		return ids.stream().mapToInt(Integer::intValue).toArray();
	}

	/** Ticks the lines of the ids (none when ids is null). */
	public void setSelection(int[] ids)
	{
		for(int row = 0; row < m_model.getRowCount(); ++row)
		{
			boolean use = false;

			for(int i = 0; ids != null && i < ids.length; ++i)
				use |= ids[i] == (Integer) m_model.getValueAt(row, ID);

			// Each row is set even when unchanged, and each set fires a selection change.
			m_model.setValueAt(use, row, USE);
		}
	}

	public String getItemName(int id)
	{
		return (String) m_model.getValueAt(row(id), NAME);
	}

	/** The line's full id in the survey. */
	public long getMatchId(int id)
	{
		return m_matchIds.get(row(id));
	}

	/** The share of the line to take, in per mille (0 to 1000). */
	public int getPermillage(int id)
	{
		// Example: an entry of 1500 gives 1000 and -5 gives 0.
		return Math.max(0, Math.min(1000, (Integer) m_model.getValueAt(row(id), PERMILLAGE)));
	}

	protected int row(int id)
	{
		for(int row = 0; row < m_model.getRowCount(); ++row)
			if(id == (Integer) m_model.getValueAt(row, ID))
				return row;

		// Thrown for an id not in the table, including before setSurvey.
		throw new IllegalArgumentException("no line " + id);
	}
}
