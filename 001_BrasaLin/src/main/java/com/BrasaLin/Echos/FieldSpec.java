/*
 * Three final strings, set once; the constructor accepts any values, null included.
 */
package com.BrasaLin.Echos;

/** A field of a survey definition, given by three names. */
public class FieldSpec
{
	public final String name;
	public final String group;
	public final String key;

	public FieldSpec(String name, String group, String key)
	{
		this.name = name;
		this.group = group;
		this.key = key;
	}
}
