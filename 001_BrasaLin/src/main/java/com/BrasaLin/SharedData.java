/*
 * A single static map, reachable from anywhere in the program, holding values by string key.
 */
package com.BrasaLin;

import java.util.HashMap;

/** Values the steps of a running flow share, such as the output prefix of the current iteration. */
public class SharedData
{
	static public final HashMap<String, Object> Extra = new HashMap<String, Object>();
}
