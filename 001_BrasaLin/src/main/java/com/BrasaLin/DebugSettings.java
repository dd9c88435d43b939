/*
 * debugFlag is static and shared by everyone, unlike each instance's own label and enabled.
 */
package com.BrasaLin;

/** Debug output settings: a label and whether the output is on. */
public class DebugSettings
{
	static public boolean debugFlag;

	public String label;
	public boolean enabled;

	public DebugSettings(String label, boolean enabled)
	{
		this.label = label;
		this.enabled = enabled;
	}
}
