/*
 * Lists three labels and maps the selected index straight onto PolygonUsage.values(), so the
 * addItem order must match the enum's declared constant order.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class PolygonUsageComboBox extends JComboBox<String>
{
	public PolygonUsageComboBox(ParentPanel2 owner)
	{
		super();
		this.owner = owner;
		addItem(strings[1]);
		addItem(strings[2]);
		addItem(strings[0]);
	}
	public PolygonUsage getPolygonUsage()
	{
		return PolygonUsage.values()[getSelectedIndex()];
	}
	final ParentPanel2 owner;
	private static final String[] strings = new String[]{"", "", ""};
}
