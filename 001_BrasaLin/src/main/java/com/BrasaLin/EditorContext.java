package com.BrasaLin;

/** The values the new statics-project options page collects. */
public class EditorContext
{
	public String group = "";
	public String path = "";
	public double threshold;
	public float width;
	public boolean selected;
	public int choice;
	public int count;
}
