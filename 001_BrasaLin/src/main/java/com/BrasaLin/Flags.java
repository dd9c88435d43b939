/*
 * A single program-wide integer, level, held in a static field that starts at zero.
 */
package com.BrasaLin;

public class Flags
{
	static public int level;
}
