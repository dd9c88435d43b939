/*
 * Two constants, declared in this order, so Velocity has ordinal 0.
 */
package com.BrasaLin;

/** What a velocity map shows at each node: the velocity at a time, or the time to a depth. */
public enum VelocityMode
{
	Velocity,
	Time
}
