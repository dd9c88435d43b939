/*
 * Three-way choice of whether and how a selection criterion filters items.
 */
package com.SoldeBex.Shared;

/** How a selection criterion (polygon, radius, spacing) is used: not at all, keep what is inside, keep what is outside. */
public enum PolygonUsage
{
	NotUsed,
	Inside,
	Outside
}
