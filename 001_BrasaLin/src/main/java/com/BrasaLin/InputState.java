/*
 * Plain holder with usable defaults: two empty memory tables, no values, FixedElevation, Normal
 * level, an empty code and zero for every number.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

/** The values the depth/elevation reference and output-code pages collect. */
public class InputState
{
	public Table_Abstract dataRows = new Table_Memory();
	public Table_Abstract otherRows = new Table_Memory();
	public double[] values = new double[0];
	public ElevationMode elevationMode = ElevationMode.FixedElevation;
	public double elevation;
	public double depth;
	public double gap;
	public double offset;
	public String code = "";
	public ValidationLevel level = ValidationLevel.Normal;
}
