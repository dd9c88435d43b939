/*
 * Wraps the entry given at construction; type starts as Primary and selected as false.
 */
package com.BrasaLin;

/** A row of ItemTableModel: an entry of the model, its type and whether it is selected. */
public class ListItem
{
	public ListEntry entry;
	public ItemType type = ItemType.Primary;
	public boolean selected = false;

	public ListItem(ListEntry entry)
	{
		this.entry = entry;
	}
}
