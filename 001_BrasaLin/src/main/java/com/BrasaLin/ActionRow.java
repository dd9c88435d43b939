/*
 * Holds one table row's model, layout, status label and action button, tied to the ContainerPanel
 * that created it.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ActionRow {
	public StringTriple model;
	public LinearLayoutWidget layout;
	public JLabel statusLabel;
	public JButton actionButton;
	final ContainerPanel owner;

	protected ActionRow(ContainerPanel owner) {
		this.owner = owner;
	}
}
