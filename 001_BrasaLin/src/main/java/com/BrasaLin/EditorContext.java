/*
 * Plain mutable holder: the strings start empty, the numbers start at zero, and dictionary stays
 * null until it is assigned.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;

/** The values the new statics-project options page collects, and the SEG-Y dictionary the dictionary pages edit. */
public class EditorContext
{
	public String group = "";
	public String path = "";
	public double threshold;
	public float width;
	public boolean selected;
	public int choice;
	public int count;
	public Segy_Dictionary dictionary;
}
