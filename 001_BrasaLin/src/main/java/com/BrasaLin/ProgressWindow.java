/*
 * Shows a task's progress in a window titled with the item's name. Each setter queues its change
 * on the Swing event thread through invokeLater, so a task may call them from any thread. Cancel
 * and closing the window only set the item's cancelled flag; nothing here stops the task.
 */
package com.BrasaLin;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** A small window showing the progress of one task; Cancel (or closing it) sets the task's cancel flag. */
public class ProgressWindow extends JFrame implements ProgressListener
{
	protected final JLabel heading = new JLabel(" ");
	protected final JLabel status = new JLabel(" ");
	protected final JLabel message = new JLabel(" ");
	protected final JProgressBar bar = new JProgressBar(0, 100);

	public ProgressWindow(ParameterizedItem item)
	{
		super(item.name);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(event -> item.cancelled = true);
		// Closing also hides the frame through JFrame's default close operation.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent event)
			{
				item.cancelled = true;
			}
		});
		// Five rows, one per control, with 4-pixel gaps.
		JPanel panel = new JPanel(new GridLayout(5, 1, 4, 4));
		panel.add(heading);
		panel.add(status);
		panel.add(message);
		panel.add(bar);
		panel.add(cancel);
		setContentPane(panel);
		setSize(400, 200);
		setLocationRelativeTo(null);
	}

	@Override
	public void setProgress(double percent)
	{
		// The cast truncates, so 42.9 shows as 42; the bar's model keeps the value within 0..100.
		SwingUtilities.invokeLater(() -> bar.setValue((int) percent));
	}

	@Override
	public void setHeading(String text)
	{
		SwingUtilities.invokeLater(() -> heading.setText(text));
	}

	@Override
	public void setStatus(String text)
	{
		SwingUtilities.invokeLater(() -> status.setText(text));
	}

	@Override
	public void setMessage(String text)
	{
		SwingUtilities.invokeLater(() -> message.setText(text));
	}
}
