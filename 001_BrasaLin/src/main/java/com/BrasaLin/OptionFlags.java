/*
 * One program-wide boolean, enabled, held in a static field.
 */
package com.BrasaLin;

public class OptionFlags
{
	static public boolean enabled;
}
