/*
 * One program-wide integer, mode, held in a static field.
 */
package com.BrasaLin;

public class LibraryFlags
{
	static public int mode;
}
