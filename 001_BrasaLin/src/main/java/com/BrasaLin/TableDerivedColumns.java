/*
 * Appends two double columns to a table and fills each row with a larger and a smaller value
 * derived from the columns Pecos names for Vel(0), Vel(1), DT(1) and DtAnisMag(1). It then
 * notifies column listeners through AppContext. updateAllTables runs this on the receiver table
 * and then on the shot table. A failure inside one table's computation is caught in
 * computeDerivedColumns, so the other table is still processed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public
class TableDerivedColumns
{
	private static final
	String[]
		strings;

	// Decodes the obfuscated string constants.
	static
	{
		final String[] encoded = { "", "" };
		strings = new String [encoded.length];
		for (int s=0; s<encoded.length; s++)
		{
			final char[] chars = encoded[s].toCharArray();
			for (int n=0; n<chars.length; n++)
			{
				final int key;
				switch (n % 5)
				{
					case 0: key = 48; break;
					case 1: key = 91; break;
					case 2: key = 127; break;
					case 3: key = 90; break;
					default: key = 20; break;
				}
				chars[n] = (char) (chars[n] ^ key);
			}
			strings[s] = new String(chars).intern();
		}
	}

	public static
	void
		updateAllTables ()
	{
		try
		{
			computeDerivedColumns (AppContext.getInstance().receiverTable());
			computeDerivedColumns (AppContext.getInstance().shotTable());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add (e);
		}
	}

	public static
	void
		computeDerivedColumns (final Table_Abstract table)
	{
		try
		{
			// The column named by strings[1] receives the larger result and the column named by
			// strings[0] the smaller one.
			final int
				colDtAnisMag = table.column_indexOfColumn (Pecos.getColNameDtAnisMag(1)),
				colVel0 = table.column_indexOfColumn (Pecos.getColNameVel(0)),
				colVel1 = table.column_indexOfColumn (Pecos.getColNameVel(1)),
				colDt1  = table.column_indexOfColumn (Pecos.getColNameDT(1)),
				colMax = table.column_append (strings[1], DataType.Double),
				colMin = table.column_append (strings[0], DataType.Double);

			for (int r=0; r<table.row_count(); r++)
			{
				final double
					vel0 = table.getDouble (r, colVel0),
					vel1 = table.getDouble (r, colVel1);

				// vel0 is forced into the range from 0.10 to 0.99 times vel1 (vel1 2000 and vel0
				// 2500 give 1980), so the square root below stays positive when vel1 is positive.
				final double
					vel0Clamped = Math.min (0.99 * vel1, Math.max(0.10 * vel1, vel0)),
					dt0  = table.getDouble (r, colDt1),
					dtAnisMag = table.getDouble (r, colDtAnisMag);

				// For vel1 2000, clamped vel0 1000, dt0 10 and dtAnisMag 2, midX is about 11.547,
				// deltaXMax is 0.012 and deltaXMin is 0.008, giving rays of about 867.1 and
				// 1170.4. The smaller delta yields the larger ray.
				final double
					deltaTMax = Math.max (1.0, dt0),
					midX = 0.001 * deltaTMax * (vel1 * vel0Clamped) / Math.sqrt(vel1 * vel1 - vel0Clamped * vel0Clamped),
					deltaXMax = Math.max (0.001, 0.001 * (deltaTMax + dtAnisMag)),
					deltaXMin = Math.max (0.001, 0.001 * (deltaTMax - dtAnisMag)),
					rayXMax = midX * vel1 / Math.sqrt(midX * midX + deltaXMax * deltaXMax * vel1 * vel1),
					rayXMin = midX * vel1 / Math.sqrt(midX * midX + deltaXMin * deltaXMin * vel1 * vel1),
					maxRay = Math.max (rayXMax, rayXMin),
					minRay = Math.min (rayXMax, rayXMin);

				table.putDouble (r, colMax, maxRay);
				table.putDouble (r, colMin, minRay);
			}

			// Listeners are told only after every row is filled, with the max column announced
			// first.
			AppContext.getInstance().columnEvents().columnAdded (table, strings[1]);
			AppContext.getInstance().columnEvents().columnAdded (table, strings[0]);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add (e);
		}
	}
}
