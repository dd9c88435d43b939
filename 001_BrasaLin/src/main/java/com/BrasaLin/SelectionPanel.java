/*
 * A vertical panel with stretch above an OK/Cancel row. Both buttons share one handler, which
 * tells them apart by event source and passes the panel itself to the Listener's attach or detach.
 * The sorted and descending flags are only stored for whoever reads them.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** A selection page; accepting it attaches the selection to the listener, cancelling detaches. */
public class SelectionPanel extends LinearLayoutWidget implements ActionListener
{
	public final boolean sorted;
	public final boolean descending;
	protected final Listener m_listener;
	protected JButton m_acceptButton;
	protected JButton m_cancelButton;

	public SelectionPanel(boolean sorted, Listener listener, boolean descending)
	{
		super(Direction.Vertical, 3, null);
		this.sorted = sorted;
		this.descending = descending;
		m_listener = listener;
		addStretch(10);
		LinearLayoutWidget buttons = createHorizontal(0, null, 0);
		m_acceptButton = buttons.createButton("OK", this, 0);
		m_cancelButton = buttons.createButton("Cancel", this, 0);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Any source other than the accept button counts as cancel.
		if(event.getSource() == m_acceptButton)
			m_listener.attach(this);
		else
			m_listener.detach(this);
	}
}
