/*
 * The constructor blocks until the dialog closes, because the dialog is application-modal and made
 * visible at its end. Callers therefore read the result from the shared string right after
 * construction. The table list is filled from the data source before layout; a failure there is
 * logged and leaves the list empty.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A modal dialog, shown when created, that picks one of the database's tables: OK puts its name in
 * SharedApplicationData.SharedString, Cancel (or no choice) leaves null there.
 */
public class ProgressDialog extends JDialog implements ActionListener
{
	protected final JList<String> m_tables = new JList<String>();
	protected final JButton m_okButton;

	public ProgressDialog(Component parent, String title, DataSource dataSource)
	{
		// With no parent component, the dialog has no owner window.
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), title, ModalityType.APPLICATION_MODAL);
		// Cleared first so a cancelled or failed dialog never leaves an earlier choice behind.
		SharedApplicationData.singleton().SharedString = null;

		try
		{
			m_tables.setListData(dataSource.getTables().toArray(new String[0]));
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}

		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		layout.addComponent(new JScrollPane(m_tables), 10);
		LinearLayoutWidget buttons = layout.createHorizontal(0, null, 0);
		buttons.addStretch(10);
		m_okButton = buttons.createButton("OK", this, 0);
		buttons.createButton("Cancel", this, 0);
		setContentPane(layout);
		setSize(300, 400);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == m_okButton)
			SharedApplicationData.singleton().SharedString = m_tables.getSelectedValue();

		// Both buttons close the dialog, which lets the blocked constructor return.
		dispose();
	}
}
