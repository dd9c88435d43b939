/*
 * A single global switch, set and read through the static field.
 */
package com.BrasaLin;

public class StatusFlags
{
	static public boolean enabled;
}
