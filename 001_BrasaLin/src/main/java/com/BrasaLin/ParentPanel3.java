/*
 * Declares one lookup of a panel string by integer index.
 */
package com.BrasaLin;

/** The application as the parent of its pages and tasks. */
public interface ParentPanel3
{
	String getPanel(int index);
}
