/*
 * Two kinds of library change, Added then Removed.
 */
package com.BrasaLin;

public enum LibraryEvent
{
	Added,
	Removed
}
