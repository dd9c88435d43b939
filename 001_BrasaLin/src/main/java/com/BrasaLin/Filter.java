/*
 * Subclasses supply gainAt; branchFlag is static, so one value is shared by every filter.
 */
package com.BrasaLin;

/** A frequency filter given by its gain at each frequency (Hz); dirty is set when a parameter changes. */
public abstract class Filter
{
	static public boolean branchFlag;

	protected boolean dirty;

	public abstract float gainAt(float frequency);
}
