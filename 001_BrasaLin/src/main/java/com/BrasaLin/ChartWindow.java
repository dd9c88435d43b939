/*
 * A frame that builds one DataHolder per station table at construction and adds them as layers. It
 * then refreshes the plot and sizes the canvas to the plot area plus margins.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;

/** A window with the delay times of the first refractor at the shots (red) and receivers (blue) over the station IDs, time downward. */
public class ChartWindow extends JFrame
{
	protected final PlotPanel m_plot = new PlotPanel(800, 500);
	protected final DataHolder m_shots = line(AppContext.getInstance().shotTable(), Color.RED);
	/**
	 * The lines are read once, when the window is made; later table changes are not shown.
	 */
	protected final DataHolder m_receivers = line(AppContext.getInstance().receiverTable(), Color.BLUE);

	public ChartWindow()
	{
		super("Delay times");
		m_plot.pipeline.addLayer(m_shots, 0);
		m_plot.pipeline.addLayer(m_receivers, 1);
		m_plot.refresh();
		// The preferred size is the transform's size plus the margin on both sides, so pack fits
		// the plot area exactly.
		m_plot.canvas.setPreferredSize(new Dimension(m_plot.transform.m_width + 2 * m_plot.canvas.m_margin, m_plot.transform.m_height + 2 * m_plot.canvas.m_margin));
		add(m_plot.canvas, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/** The table's delay times over its station IDs (none when it has no delay-time column). */
	static protected DataHolder line(Table_Abstract table, Color color)
	{
		DataHolder line = new DataHolder();
		int column = table.column_indexOfColumn(Pecos.getColNameDT(1));
		// A missing column gives -1 and zero rows, so the line is empty rather than failing.
		int rows = column >= 0 ? table.row_count() : 0;
		line.color = color;
		line.x = new double[rows];
		line.y = new double[rows];

		for(int row = 0; row < rows; ++row)
		{
			line.x[row] = table.getInt(row, 0);
			line.y[row] = table.getDouble(row, column);
		}
		return line;
	}
}
