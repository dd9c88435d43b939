/*
 * A Swing panel that holds a final reference to the OwnerWindow given at construction.
 */
package com.BrasaLin;

import javax.swing.JPanel;

public class OwnerPanel extends JPanel
{
	final OwnerWindow owner;

	protected OwnerPanel(OwnerWindow owner)
	{
		super();

		this.owner = owner;
	}
}
