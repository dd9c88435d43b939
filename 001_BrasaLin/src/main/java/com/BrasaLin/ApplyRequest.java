/*
 * A plain data object: the caller fills the fields and AppContext.apply broadcasts it.
 */
package com.BrasaLin;

/** What a page-statistics row asks to apply: the column (selection), its histogram (page, folded) and the value given. */
public class ApplyRequest
{
	public boolean folded;
	public int page;
	public String selection = "";
	public float value = 20;
}
