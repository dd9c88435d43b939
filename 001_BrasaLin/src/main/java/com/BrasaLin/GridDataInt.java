/*
 * Ordinals are slot positions, so gdi_Total.ordinal() is 5.
 */
package com.BrasaLin;

/** The int header slots of a grid file, in file order; gdi_Total is their count. */
public enum GridDataInt
{
	gdi_NodeCountX, gdi_NodeCountY, gdi_NodeCountZ, gdi_VolumeCount, gdi_MembraneCount, gdi_Total
}
