/*
 * Its one constant, Nothing, is the only non-null value the type can hold.
 */
package com.BrasaLin;

/** The kind of geometry a selection criterion applies to. */
public enum GeometryType
{
	Nothing
}
