/*
 * Each constant's ordinal is its slot position, so gdd_Total.ordinal() is 7.
 */
package com.BrasaLin;

/** The double header slots of a grid file, in file order; gdd_Total is their count. */
public enum GridDataDouble
{
	gdd_OriginX, gdd_OriginY, gdd_OriginZ, gdd_NodeSpacingX, gdd_NodeSpacingY, gdd_NodeSpacingZ, gdd_Angle, gdd_Total
}
