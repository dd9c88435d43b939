/*
 * Names the project kinds, plus one shared static int, pending.
 */
package com.BrasaLin;

/** The kinds of project; each keeps its projects in its own folder. */
public enum ActionFlags
{
	Statics, AVO, Velocity, Geometry, Residual;

	static public int pending;
}
