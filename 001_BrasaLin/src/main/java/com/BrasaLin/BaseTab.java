/*
 * Keeps a fixed set of TracePairPanel cells, created once. configure rebuilds the grid layout
 * around them, and load fills up to the first three cells from an EnsembleSet. setLabels finds a
 * cell by row and column, using the column count from the last configure.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A tab of the gather viewer: cells in a grid, cell n showing the n-th ensemble of the loaded set (primary,
 * secondary, tertiary) as a crossplot of its first two traces.
 */
public class BaseTab extends JPanel
{
	public int layoutMode;
	public boolean ready;
	public boolean changed;
	protected final TracePairPanel[] m_cells;
	protected int m_columns;

	public BaseTab(int cellCount)
	{
		m_cells = new TracePairPanel[cellCount];
		for(int a = 0; a < cellCount; ++a)
			m_cells[a] = new TracePairPanel();
		configure(0, 0);
	}

	/** Lays the cells out in columns columns (0: all in one row) with gap pixels between them. */
	public void configure(int gap, int columns)
	{
		// Kept at 1 or more, so setLabels' index row * m_columns + column still works when columns
		// is 0 (one row).
		m_columns = Math.max(columns, 1);
		removeAll();
		// GridLayout(1, 0) puts every cell in one row; GridLayout(0, columns) adds rows as needed.
		setLayout(columns == 0 ? new GridLayout(1, 0, gap, gap) : new GridLayout(0, columns, gap, gap));
		for(TracePairPanel cell : m_cells)
			add(cell);
		revalidate();
	}

	public void setLabels(int row, int column, String title, String subtitle)
	{
		// For example, with 3 columns, row 1 column 2 is cell 5; an index past the last cell
		// throws.
		TracePairPanel cell = m_cells[row * m_columns + column];
		cell.setBorder(BorderFactory.createTitledBorder(title));
		cell.setToolTipText(subtitle);
	}

	public void load(EnsembleSet data)
	{
		Ensemble[] ensembles = {data.primary, data.secondary, data.tertiary};
		for(int a = 0; a < m_cells.length && a < ensembles.length; ++a)
			if(ensembles[a].traceCount() > 1)
			{
				Ensemble ensemble = ensembles[a];
				m_cells[a].setTraces(ensemble.trace(0), ensemble.trace(1));
				float first = ensemble.trace(0).data().getFirstSampleCoord_WithShifts();
				// The range runs from the first sample's time to first + length * interval; for
				// example, first 0, 1000 samples at 2 ms gives 0 to 2000.
				m_cells[a].setTimeRange(first, first + ensemble.trace(0).data().length() * ensemble.trace(0).data().getSampleInterval());
			}
		// Cleared after every load, even when no cell was filled.
		changed = false;
	}
}
