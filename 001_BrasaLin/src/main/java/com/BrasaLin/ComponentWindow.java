/*
 * At construction it collects, for each station of both tables, the position and the per-layer
 * times and velocities into Flags2, then shows them in a VelocityInputPanel. Errors are reported,
 * and the panel is still added.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The velocity map of the project's layered model: at every shot and receiver a velocity function in two-way vertical
 * time through each layer's velocity at the time of its top, mapped by a VelocityInputPanel.
 */
public class ComponentWindow extends JPanel
{
	protected final Flags2 m_model = new Flags2();

	public ComponentWindow()
	{
		super(new BorderLayout());
		try
		{
			AppContext context = AppContext.getInstance();
			LayerModel layers = new LayerModel();
			int count = layers.getLayerCount();
			addStations(context.shotTable(), context.shotParameters(), layers, count);
			addStations(context.receiverTable(), context.receiverParameters(), layers, count);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
		add(new VelocityInputPanel(m_model, VelocityMode.Velocity), BorderLayout.CENTER);
	}

	/** Adds the function of each station of the table that has the model's columns. */
	protected void addStations(Table_Abstract table, ParameterTree parameters, LayerModel layers, int count)
	{
		int x = table.column_indexOfColumn(parameters.string_get("x", "X"));
		int y = table.column_indexOfColumn(parameters.string_get("y", "Y"));
		int[] tops = new int[count];
		int[] velocities = new int[count];
		for(int layer = 0; layer < count; ++layer)
		{
			// Layer 0's top is the surface elevation column; each deeper layer's top is read from
			// the elevation column of the layer before it.
			tops[layer] = table.column_indexOfColumn(layer == 0 ? Pecos.getColNameElev(0) : layers.getColumnName(layer - 1, PropertyType.Elevation));
			velocities[layer] = table.column_indexOfColumn(layers.getColumnName(layer, PropertyType.Velocity));
			// A single missing column, or a missing x or y column, skips the whole table.
			if(tops[layer] < 0 || velocities[layer] < 0)
				return;
		}
		if(x < 0 || y < 0)
			return;

		for(int row = 0; row < table.row_count(); ++row)
		{
			float[] times = new float[count];
			float[] values = new float[count];
			for(int layer = 0; layer < count; ++layer)
			{
				values[layer] = (float)table.getDouble(row, velocities[layer]);
				if(layer > 0)
					times[layer] = times[layer - 1] + (float)(2000.0 * (table.getDouble(row, tops[layer - 1]) - table.getDouble(row, tops[layer])) / values[layer - 1]);
			}
			m_model.add(table.getDouble(row, x), table.getDouble(row, y), times, values);
		}
	}
}
