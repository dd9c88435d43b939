/*
 * A plain holder for an item's name, empty by default.
 */
package com.BrasaLin;

/** A named item that a colour is chosen for. */
public class ColorItem2
{
	public String name = "";
}
