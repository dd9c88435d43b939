/*
 * Two program-wide static booleans, state and bypass, both false until set.
 */
package com.BrasaLin;

/** Guard flags of the NMO tables. */
public class Flags8
{
	static public boolean state;
	static public boolean bypass;
}
