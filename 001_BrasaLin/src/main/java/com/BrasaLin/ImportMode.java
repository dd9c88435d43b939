/*
 * Two constants; Import is ordinal 0, Geometry ordinal 1.
 */
package com.BrasaLin;

/** Why a table's conflicts are shown: after a table import, or for the project geometry. */
public enum ImportMode
{
	Import,
	Geometry
}
