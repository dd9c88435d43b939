/*
 * Builds and shows a modal dialog inside its constructor. Because the dialog is application-modal,
 * the constructor returns only after a button press or a window close, and only then can the
 * caller read confirmed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** A modal dialog, shown when created: the program's version and the open project, asking to close it; confirmed tells whether OK closed it. */
public class AboutDialog extends JDialog implements ActionListener
{
	public boolean confirmed;
	protected final JButton m_okButton;

	public AboutDialog(Component parent)
	{
		// A null parent gives the dialog no owner window. APPLICATION_MODAL makes the setVisible
		// call below block until the dialog is disposed or hidden.
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), "Close project", ModalityType.APPLICATION_MODAL);
		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		layout.createLabel("Version " + ChangeLog_Flatirons.singleton().currentVersion(), 0, 0);
		layout.createLabel("Close the project " + AppContext.getInstance().getProjectName() + "?", 0, 0);
		LinearLayoutWidget buttons = layout.createHorizontal(0, null, 0);
		buttons.addStretch(10);
		m_okButton = buttons.createButton("OK", this, 0);
		buttons.createButton("Cancel", this, 0);
		setContentPane(layout);
		pack();
		setLocationRelativeTo(parent);
		// setVisible comes last, after pack and setLocationRelativeTo, because this call blocks;
		// any code placed after it would run only once the dialog has closed.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Cancel sets confirmed to false. Closing from the title bar fires no action, so confirmed
		// keeps its default, false.
		confirmed = event.getSource() == m_okButton;
		dispose();
	}
}
