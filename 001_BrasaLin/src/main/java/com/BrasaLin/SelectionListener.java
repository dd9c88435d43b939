/*
 * Single-method callback that takes a name and a SelectionEvent.
 */
package com.BrasaLin;

public interface SelectionListener {
	public abstract void onSelect(String name, SelectionEvent e);
}
