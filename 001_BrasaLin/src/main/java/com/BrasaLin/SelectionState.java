package com.BrasaLin;

/**
 * Pairs a selection index, initially -1, with an enabled flag, initially true.
 */
public class SelectionState {
	public int index;
	public Boolean enabled;

	public SelectionState() {
		this.index = -1;
		this.enabled = true;
	}
}
