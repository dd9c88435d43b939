/*
 * A layer that reads the receiver table on every call. setRange widens the ranges by row number
 * and velocity, and applyValue plots the same points in pass 0 through the transform. Both do
 * nothing when the velocity column is absent.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;

/** The receivers' velocity of refractor layer index, station after station, drawn as points in its colour. */
public class ColorItem implements ResultSink
{
	public int index;
	public int layerOrder;
	public Color color = Color.BLACK;
	final Container owner;

	public ColorItem(Container owner)
	{
		this.owner = owner;
	}

	@Override
	public void applyValue(DrawContext context, int order)
	{
		Table_Abstract table = AppContext.getInstance().receiverTable();
		int column = table.column_indexOfColumn(Pecos.getColNameVel(index));

		if(context.pass != 0 || column < 0)
			return;

		Transform transform = context.transform;
		context.graphics.setColor(color);

		for(int row = 0; row < table.row_count(); ++row)
			context.graphics.fillOval((int)(transform.scaleX() * row + transform.offsetX()) - 2, (int)(transform.scaleY() * table.getDouble(row, column) + transform.offsetY()) - 2, 5, 5);
	}

	@Override
	public void setRange(Range_Double xRange, Range_Double yRange, int order)
	{
		Table_Abstract table = AppContext.getInstance().receiverTable();
		int column = table.column_indexOfColumn(Pecos.getColNameVel(index));

		for(int row = 0; column >= 0 && row < table.row_count(); ++row)
		{
			// Rows, not station IDs, set the x range, matching the x positions used in applyValue.
			xRange.expandRange(row);
			yRange.expandRange(table.getDouble(row, column));
		}
	}
}
