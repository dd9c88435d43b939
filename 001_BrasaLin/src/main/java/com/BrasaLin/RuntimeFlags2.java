/*
 * Holds only public state: the model's folder and file, whether it loaded, and a parameter tree
 * for its settings.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/** A model kept in a sub-folder of the geometry projects, with the settings read from its file. */
public class RuntimeFlags2
{
	public String subDirectory = "";
	public String directory = "";
	public String filePath = "";
	public boolean loaded = false;
	public final ParameterTree reader = new ParameterTree();
}
