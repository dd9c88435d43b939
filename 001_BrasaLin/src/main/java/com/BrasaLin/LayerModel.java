/*
 * The arrays hold up to ten layers for delay, while the get/fill members work on columns of the
 * shot and receiver tables taken fresh from AppContext on each call through tables(). Every column
 * operation visits the primary table, then the secondary, and skips a table that lacks the column,
 * except fillColumn, which adds it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

/**
 * Flat layers under a station: velocity (m/s) and thickness (m) of each, the deepest being lastLayer. The get/fill
 * members read the project's layered model in its shot (primary) and receiver (secondary) tables: layer n has
 * velocity Vel<n> and its base at Elev<n+1>; layer 0 starts at the surface, Elev0.
 */
public class LayerModel
{
	static public int flowFlag;

	public int lastLayer;
	public double[] velocities = new double[10];
	public double[] thicknesses = new double[10];

	/**
	 * The delay time (ms) of a head wave refracted along the top of layer n: the sum over the layers above of
	 * thickness * sqrt(1/v_i^2 - 1/v_n^2).
	 */
	public double delay(int n)
	{
		// With n = 0 there are no layers above, so the delay is 0.
		double delay = 0.0;
		for(int i = 0; i < n; ++i)
			delay += thicknesses[i] * Math.sqrt(1.0 / (velocities[i] * velocities[i]) - 1.0 / (velocities[n] * velocities[n]));
		return 1000.0 * delay;
	}

	/** One layer above each refraction sector's refractor, and the deepest below the last. */
	public int getLayerCount() throws Exception
	{
		// Example: three sectors give four layers.
		return AppContext.getEstimator().getParams().getSectorCount() + 1;
	}

	/** The layer's velocity column, or the column of the elevation of its base. */
	public String getColumnName(int layer, PropertyType type)
	{
		// Any type other than Velocity maps to the elevation of the layer's base, so layer 2 asks
		// Pecos for elevation column 3.
		return type == PropertyType.Velocity ? Pecos.getColNameVel(layer) : Pecos.getColNameElev(layer + 1);
	}

	/** The layer with the range of each of its properties over the shots and receivers. */
	public Layer getLayer(int layer)
	{
		Layer result = new Layer("Layer " + layer);
		for(PropertyType type : PropertyType.values())
			result.setProperty(type, new LayerProperty(columnRange(getColumnName(layer, type))));
		return result;
	}

	/** The range of the surface elevations. */
	public Range_Double getSurfaceRange()
	{
		return columnRange(Pecos.getColNameElev(0));
	}

	public Table_Abstract getPrimaryTable()
	{
		return AppContext.getInstance().shotTable();
	}

	public Table_Abstract getSecondaryTable()
	{
		return AppContext.getInstance().receiverTable();
	}

	/** Where the model reports the columns it changed. */
	public ColumnEvents getColumnUpdater()
	{
		return AppContext.getInstance().columnEvents();
	}

	/** Sets every value of the column to the value, adding the column to the tables that lack it. */
	public void fillColumn(String column, double value)
	{
		for(Table_Abstract table : tables())
			table.column_setToValue(table.column_append(column, DataType.Double), value);
	}

	/** Limits the column's values to [min, max] at every station (the model has no polygon, so usage selects none out). */
	public void filterColumn(String column, double min, double max, PolygonUsage usage)
	{
		for(Table_Abstract table : tables())
		{
			int index = table.column_indexOfColumn(column);
			// An index of -1 means the table lacks the column, and the loop test then skips it.
			for(int row = 0; index >= 0 && row < table.row_count(); ++row)
				table.putDouble(row, index, Math.max(min, Math.min(max, table.getDouble(row, index))));
		}
	}

	/** Adds the shift to the column's values. */
	public void shiftColumn(String column, double shift)
	{
		for(Table_Abstract table : tables())
		{
			int index = table.column_indexOfColumn(column);
			for(int row = 0; index >= 0 && row < table.row_count(); ++row)
				table.putDouble(row, index, table.getDouble(row, index) + shift);
		}
	}

	/** The mean of the column's values within [min, max] over the shots and receivers (0 when there is none). */
	public double columnMean(String column, double min, double max)
	{
		double sum = 0.0;
		int count = 0;
		for(Table_Abstract table : tables())
		{
			int index = table.column_indexOfColumn(column);
			for(int row = 0; index >= 0 && row < table.row_count(); ++row)
			{
				double value = table.getDouble(row, index);
				// Values outside the bounds are left out of both sum and count: 1000, 2000 and
				// 9000 with max 5000 give 1500.
				if(value >= min && value <= max)
				{
					sum += value;
					++count;
				}
			}
		}
		return count > 0 ? sum / count : 0.0;
	}

	protected Range_Double columnRange(String column)
	{
		Range_Double range = new Range_Double();
		for(Table_Abstract table : tables())
			if(table.column_exists(column))
				table.column_range(column, range);
		return range;
	}

	protected Table_Abstract[] tables()
	{
		// Built on each call, so a table replaced in AppContext is picked up at once.
		return new Table_Abstract[] {getPrimaryTable(), getSecondaryTable()};
	}
}
