/*
 * One program-wide static integer, failures, starting at zero.
 */
package com.BrasaLin;

public class FlowCounters
{
	static public int failures;
}
