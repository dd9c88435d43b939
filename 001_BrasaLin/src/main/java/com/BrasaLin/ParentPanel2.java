/*
 * Panel holding only a polygon-usage combo box, which receives this panel when it is made.
 */
package com.BrasaLin;

import javax.swing.JPanel;

/** The choice of how a polygon is used. */
public class ParentPanel2 extends JPanel
{
	public final PolygonUsageComboBox usage = new PolygonUsageComboBox(this);

	public ParentPanel2()
	{
		add(usage);
	}
}
