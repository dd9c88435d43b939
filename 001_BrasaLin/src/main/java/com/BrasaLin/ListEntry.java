/*
 * A mutable name, empty by default, which toString returns for display.
 */
package com.BrasaLin;

/** An entry of a list of names. */
public class ListEntry
{
	public String name = "";

	@Override
	public String toString()
	{
		return name;
	}
}
