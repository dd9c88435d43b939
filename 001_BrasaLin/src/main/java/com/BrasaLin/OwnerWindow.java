/*
 * The panel is built during field initialisation and receives the frame before the constructor
 * body runs.
 */
package com.BrasaLin;

import javax.swing.JFrame;

/** A window whose content is its OwnerPanel. */
public class OwnerWindow extends JFrame
{
	public final OwnerPanel panel = new OwnerPanel(this);

	public OwnerWindow(String title)
	{
		super(title);
		setContentPane(panel);
	}
}
