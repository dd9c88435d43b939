/*
 * Names the four ways an elevation can be given, each with its display text.
 */
package com.BrasaLin;

public enum ElevationMode
{
	FixedElevation("Fixed elevation"), FixedDepth("Fixed depth"), LayerSurface("Layer surface"), Surface("Surface");

	public final String Description;

	ElevationMode(String description)
	{
		Description = description;
	}
}
