/*
 * One callback method; PageSelectionWidget implements it with an empty body.
 */
package com.BrasaLin;

/** Hears of changes to the project's library of items (the name says which). */
public interface LibraryListener
{
	void handleEvent(LibraryEvent event, String name);
}
