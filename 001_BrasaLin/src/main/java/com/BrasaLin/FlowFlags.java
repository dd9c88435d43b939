/*
 * One program-wide static boolean, active, false until something sets it.
 */
package com.BrasaLin;

public class FlowFlags
{
	static public boolean active;
}
