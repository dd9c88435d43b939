/*
 * Two constants, Velocity then Elevation, with no other state or behaviour.
 */
package com.BrasaLin;

/** A property of a model layer: its velocity, or the elevation of its base. */
public enum PropertyType
{
	Velocity,
	Elevation
}
