/*
 * Draws the rows of one table as a scatter of dots, a polyline or both, and widens the plot ranges
 * to cover them, as a ResultSink. Columns are looked up by name on every call, so setTable,
 * setXColumn and setYColumn may be called in any order. An unknown column name, or an inactive
 * series, draws nothing and leaves the ranges untouched.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;

/** A cross-plot of two columns of a table: points of range pixels and/or a line (options: SeriesOptionsPanel.POINTS, LINES). */
public class QuerySeries implements ResultSink
{
	public boolean active;
	public int range = 3;
	public int options = SeriesOptionsPanel.POINTS;
	public Color color = Color.BLACK;
	protected Table_Abstract m_table = new Table_Memory();
	protected String m_xColumn = "";
	protected String m_yColumn = "";

	public void setTable(Table_Abstract table)
	{
		m_table = table;
	}

	public void setXColumn(String column)
	{
		m_xColumn = column;
	}

	public void setYColumn(String column)
	{
		m_yColumn = column;
	}

	@Override
	public void applyValue(DrawContext context, int index)
	{
		int xColumn = m_table.column_indexOfColumn(m_xColumn);
		int yColumn = m_table.column_indexOfColumn(m_yColumn);

		// Draws only in pass 0, so a redraw with several passes paints the series once.
		if(context.pass != 0 || !active || xColumn < 0 || yColumn < 0)
			return;

		Transform transform = context.transform;
		context.graphics.setColor(color);
		context.graphics.setStroke(Strokes.thin);
		int lastX = 0, lastY = 0;

		for(int row = 0; row < m_table.row_count(); ++row)
		{
			// A data value becomes a pixel as scale times value plus offset, truncated to int.
			int x = (int)(transform.scaleX() * m_table.getDouble(row, xColumn) + transform.offsetX());
			int y = (int)(transform.scaleY() * m_table.getDouble(row, yColumn) + transform.offsetY());

			if((options & SeriesOptionsPanel.POINTS) != 0)
				context.graphics.fillOval(x - range / 2, y - range / 2, range, range);

			if((options & SeriesOptionsPanel.LINES) != 0 && row > 0)
				context.graphics.drawLine(lastX, lastY, x, y);

			lastX = x;
			lastY = y;
		}
	}

	@Override
	public void setRange(Range_Double xRange, Range_Double yRange, int index)
	{
		int xColumn = m_table.column_indexOfColumn(m_xColumn);
		int yColumn = m_table.column_indexOfColumn(m_yColumn);

		for(int row = 0; active && xColumn >= 0 && yColumn >= 0 && row < m_table.row_count(); ++row)
		{
			xRange.expandRange(m_table.getDouble(row, xColumn));
			yRange.expandRange(m_table.getDouble(row, yColumn));
		}
	}
}
