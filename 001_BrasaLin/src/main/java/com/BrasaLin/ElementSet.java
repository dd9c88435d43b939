package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Pecos;

/**
 * The stations of one table (shots or receivers) as the ray generation uses them: ID -> row, positions and
 * rejects (columns named by the table's parameters "x", "y", "reject"), and the per-sector delay-time columns.
 */
public class ElementSet
{
	public Table_Abstract timeTable;
	public ParameterTree parameters;
	public int elementCount;

	/** Largest delay time (ms, either sign) update keeps. */
	public double rangeLimit = 1600.0;

	public HashMap_Integer indexByNumber;
	public boolean[] rejected;
	public double[] x;
	public double[] y;
	public boolean delayTimesDirty = false;
	public boolean velocitiesDirty = false;

	public ElementSet(Table_Abstract table, ParameterTree parameters, int elementCount)
	{
		timeTable = table;
		this.parameters = parameters;
		this.elementCount = elementCount;
		update(true);
	}

	/** Reads the IDs, positions and rejects again; unless keepValues, delay times beyond rangeLimit are cut to it. */
	public void update(boolean keepValues)
	{
		int rows = timeTable.row_count();
		int xColumn = timeTable.column_indexOfColumn(parameters.string_get("x", "X"));
		int yColumn = timeTable.column_indexOfColumn(parameters.string_get("y", "Y"));
		int rejectColumn = timeTable.column_indexOfColumn(parameters.string_get("reject", "Reject"));

		indexByNumber = timeTable.createMapID();
		rejected = new boolean[rows];
		x = new double[rows];
		y = new double[rows];
		for(int row = 0; row < rows; ++row)
		{
			x[row] = xColumn >= 0 ? timeTable.getDouble(row, xColumn) : 0.0;
			y[row] = yColumn >= 0 ? timeTable.getDouble(row, yColumn) : 0.0;
			rejected[row] = rejectColumn >= 0 && timeTable.getBool(row, rejectColumn);
		}

		if(keepValues)
			return;

		for(int sector = 1; sector <= elementCount; ++sector)
		{
			int column = timeTable.column_indexOfColumn(Pecos.getColNameDT(sector));
			for(int row = 0; column >= 0 && row < rows; ++row)
			{
				double value = timeTable.getDouble(row, column);
				if(Math.abs(value) > rangeLimit)
				{
					timeTable.putDouble(row, column, Math.signum(value) * rangeLimit);
					delayTimesDirty = true;
				}
			}
		}
	}

	/** The mean delay time of the sector over the stations not rejected (0 when there is none). */
	public double getOffset(int sector)
	{
		int column = timeTable.column_indexOfColumn(Pecos.getColNameDT(sector));
		double sum = 0.0;
		int count = 0;
		for(int row = 0; column >= 0 && row < timeTable.row_count(); ++row)
			if(!rejected[row])
			{
				sum += timeTable.getDouble(row, column);
				++count;
			}

		return count > 0 ? sum / count : 0.0;
	}

	/** Adds the shift to the sector's delay time of every station. */
	public void applyOffset(int sector, double shift)
	{
		int column = timeTable.column_indexOfColumn(Pecos.getColNameDT(sector));
		for(int row = 0; column >= 0 && row < timeTable.row_count(); ++row)
			timeTable.putDouble(row, column, timeTable.getDouble(row, column) + shift);
		delayTimesDirty = true;
	}

	/** Unless a dry run, makes the changed values (and velocities modified elsewhere) unsaved changes of the project. */
	public void applyModifications(boolean modified, boolean dryRun)
	{
		if(dryRun)
			return;

		if(modified || delayTimesDirty || velocitiesDirty)
			AppContext.getInstance().m_unsavedChanges = true;
		delayTimesDirty = false;
		velocitiesDirty = false;
	}
}
