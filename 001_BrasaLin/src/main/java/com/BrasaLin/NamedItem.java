/*
 * A mutable name, empty rather than null by default.
 */
package com.BrasaLin;

/** An item known by its name. */
public class NamedItem
{
	public String name = "";
}
