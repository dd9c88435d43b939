/*
 * Holds a new parameter tree of settings per request, plus one static counter shared by all
 * requests.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/** A request for a new statics project: its settings name it (key NAME); AppContext.submitRequest creates and opens it. */
public class ProjectRequest
{
	static public final String NAME = "name";

	static public int branchCounter;

	public final ParameterTree settings = new ParameterTree();
}
