/*
 * Description is the display text, and the order of the constants fixes their ordinals.
 */
package com.BrasaLin;

/** Where a velocity profile's end datum lies: at a fixed value, or at a depth below the surface. */
public enum DepthMode
{
	FixedElevation("Fixed elevation"), FixedDepth("Fixed depth");

	public final String Description;

	DepthMode(String description)
	{
		Description = description;
	}
}
