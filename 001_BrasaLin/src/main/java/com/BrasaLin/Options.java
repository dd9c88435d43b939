/*
 * One program-wide boolean, branchFlag, held in a static field.
 */
package com.BrasaLin;

public class Options
{
	static public boolean branchFlag;
}
