package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

/** A page of an options dialog or wizard; its host calls these roles. */
public interface OptionsProvider
{
	/** Tells of changes on the page (null when the page tells none). */
	GenericObjectListener getListener();

	/** Whether the page's input can be accepted. */
	boolean checkValid();

	/** Writes the page's values into its model. */
	void applyValues();

	/** Shows the model's values on the page. */
	void refresh();

	/** Brings the page back to its starting state. */
	void reset();
}
