/*
 * Two constants; Primary is ordinal 0, Secondary ordinal 1.
 */
package com.BrasaLin;

/** Which table of the model (Flags5) an item belongs to. */
public enum ItemType
{
	Primary, Secondary
}
