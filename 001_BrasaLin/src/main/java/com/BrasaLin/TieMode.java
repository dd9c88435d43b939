/*
 * Chooses how a profile's computed times are tied.
 */
package com.BrasaLin;

/** How a velocity profile's times are tied after computing: not at all, to a zero mean, or to the mean of another column. */
public enum TieMode
{
	None,
	ZeroMean,
	TieToAnother
}
