/*
 * Making the window is enough to show it, since the constructor ends with setVisible; the error
 * list is a snapshot, so errors caught later need a new window.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The help window, shown when made: the program's version and the errors it has caught so far, oldest first. */
public class HelpWindow extends JFrame
{
	protected final JTextArea m_text = new JTextArea();

	public HelpWindow()
	{
		super("Help");
		StringBuilder text = new StringBuilder("Version " + ChangeLog_Flatirons.singleton().currentVersion() + "\n\nErrors caught:\n");

		for(Exception exception : ExceptionMonitor.exceptions())
			text.append(exception).append('\n');

		m_text.setText(text.toString());
		m_text.setEditable(false);
		getContentPane().add(new JScrollPane(m_text));
		setSize(600, 400);
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
