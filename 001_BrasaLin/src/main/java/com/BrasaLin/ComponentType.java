/*
 * The two kinds of content a window can list.
 */
package com.BrasaLin;

/** What a window lists: the traces, or their picks. */
public enum ComponentType
{
	Traces,
	Picks
}
