/*
 * Two static booleans shared by the whole program, with no logic.
 */
package com.BrasaLin;

public class DrawFlags
{
	static public boolean flag;
	static public boolean bypass;
}
