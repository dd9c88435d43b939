/*
 * A single global integer, level, shared statically.
 */
package com.BrasaLin;

public class Config
{
	static public int level;
}
