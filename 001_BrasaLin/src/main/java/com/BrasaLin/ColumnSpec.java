/*
 * Plain data holder for one column's settings: the table it belongs to, its name and unit, a
 * count, scale, start and step values, and three flags. Only `ascending` and `visible` have
 * defaults (false).
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

public class ColumnSpec {
	public Table_Abstract table;
	public String     name;
	public String     unit;
	public int        count;
	public double     scale;
	public double     start;
	public double     step;
	public boolean    enabled;
	public boolean    ascending  = false;
	public boolean    visible    = false;
}
