/*
 * Static state and helpers. s_lists maps list names to lists of names, which open fills from the
 * project's tables and isNameInUse searches; the other methods work on a grid conversion, a
 * SurveyGrid or two tables. Access to the lists is synchronized on the class.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;

import java.util.ArrayList;
import java.util.HashMap;

/** Named lists of names in use (such as output codes), and helpers of the ray generation: grid range, columns. */
public class Config3
{
	/**
	 * mode, like Config.level, is a bare static integer.
	 */
	static public int mode;

	static private final HashMap<String, ArrayList<String>> s_lists = new HashMap<String, ArrayList<String>>();

	/** The list called name, created empty when missing. */
	static public synchronized ArrayList<String> getList(String name)
	{
		// A missing name creates and stores an empty list, so later calls get the same list.
		return s_lists.computeIfAbsent(name, key -> new ArrayList<String>());
	}

	/** Lists the names in use in the open project: the columns of its shot and of its receiver table, under the table's name. */
	static public synchronized void open()
	{
		Table_Abstract[] tables = {AppContext.getInstance().shotTable(), AppContext.getInstance().receiverTable()};

		// All lists are cleared first and filled afterwards, so two tables with the same name end
		// up with both tables' columns rather than only the second's.
		for(Table_Abstract table : tables)
			getList(table.name()).clear();

		for(Table_Abstract table : tables)
			for(int column = 0; column < table.column_count(); ++column)
				getList(table.name()).add(table.column_name(column));
	}

	/** Whether code is already a name in one of the lists. */
	static public synchronized boolean isNameInUse(String code, boolean ignoreCase, boolean trim)
	{
		// With trim, both the code and each name are trimmed before comparing; lists that open did
		// not fill are searched too.
		String wanted = trim ? code.trim() : code;

		for(ArrayList<String> list : s_lists.values())
			for(String name : list)
			{
				String test = trim ? name.trim() : name;

				if(ignoreCase ? test.equalsIgnoreCase(wanted) : test.equals(wanted))
					return true;
			}

		return false;
	}

	/** Clamps every value to [min, max]. */
	static public void clamp(double[] values, double min, double max)
	{
		for(int a = 0; a < values.length; ++a)
			values[a] = Math.max(min, Math.min(max, values[a]));
	}

	/** Widens the conversion's range to the project's shots and receivers. */
	static public void configure(Grid3D_Conversion conversion)
	{
		ElementSet[] stations = ElementSet.stations(0);
		for(ElementSet set : stations)
			for(int a = 0; a < set.x.length; ++a)
				conversion.setWorldLocation(set.x[a], set.y[a]);
	}

	/**
	 * A grid with these bin sizes of the column's values at the stations of the project's grid store that have the column
	 * and are not rejected (each adds to its nearest node); smooth makes each node the mean of the points around it.
	 */
	static public SurveyGrid buildGrid(double dx, double dy, String column, boolean smooth)
	{
		SurveyGrid grid = AppContext.getInstance().createGrid(dx, dy, 0.0);
		for(ElementSet set : AppContext.getInstance().gridStore().stations)
		{
			int index = set.timeTable.column_indexOfColumn(column);
			// The index >= 0 test skips sets that lack the column; rejected rows add nothing.
			for(int row = 0; index >= 0 && row < set.x.length; ++row)
				if(!set.rejected[row])
					grid.addPoint(set.x[row], set.y[row], (float)set.timeTable.getDouble(row, index), 0.0f);
		}
		if(smooth)
			grid.smooth(1);

		return grid;
	}

	/** Adds the column, zero-filled, to each table that lacks it. */
	public void apply(Table_Abstract first, Table_Abstract second, String column)
	{
		first.column_append(column, DataType.Double);
		second.column_append(column, DataType.Double);
	}
}
