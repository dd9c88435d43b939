/*
 * Holds one constant, Pending, at ordinal 0.
 */
package com.BrasaLin;

/** The state of a processing item. */
public enum ItemStatus
{
	Pending
}
