/*
 * One static int shared across the whole program, with no logic.
 */
package com.BrasaLin;

public class ControlFlags
{
	static public int flag;
}
