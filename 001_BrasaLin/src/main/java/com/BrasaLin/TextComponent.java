/*
 * A panel that shows every exception collected by ExceptionMonitor, one per line using its
 * toString, in a read-only text area. It is filled once when built and again whenever the Refresh
 * button is pressed. It does not update by itself.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The errors the program has caught so far, one line each; the button reads them again. */
public class TextComponent extends JPanel
{
	protected final JTextArea m_text = new JTextArea(20, 60);

	public TextComponent()
	{
		super(new BorderLayout());
		m_text.setEditable(false);
		JButton refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(event -> refresh());
		add(new JScrollPane(m_text), BorderLayout.CENTER);
		add(refreshButton, BorderLayout.SOUTH);
		refresh();
	}

	/**
	 * Rebuilds the whole text on each call instead of appending, so the area always matches the
	 * monitor's current list.
	 */
	protected void refresh()
	{
		StringBuilder text = new StringBuilder();

		for(Exception exception : ExceptionMonitor.exceptions())
			text.append(exception).append('\n');

		m_text.setText(text.toString());
	}
}
