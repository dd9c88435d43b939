/*
 * Lists the cell types a table column can hold, each with a Description matching its name.
 */
package com.SoldeBex.Data;

/** Value type of a table column; Short, Int, Float come first because SEG-Y header combos map their index to ordinal(). */
public enum DataType
{
	Short("Short"),
	Int("Int"),
	Float("Float"),
	Double("Double"),
	Text("Text");

	public final String Description;

	DataType(String description)
	{
		Description = description;
	}
}
