/*
 * A plain three-constant enum with no fields or behaviour.
 */
package com.BrasaLin;

/** What identifies a shot when traces and shot-table rows are matched: its FFID, its FFID and point number, or its position. */
public enum MatchKey
{
	FFID, FFIDPointNumber, Coords
}
