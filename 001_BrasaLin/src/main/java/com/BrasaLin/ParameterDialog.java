/*
 * A modal dialog with a message line, a column of labelled text fields and OK and Cancel buttons,
 * all in a LinearLayoutWidget that becomes the content pane. showDialog resets accepted, sizes and
 * centres the dialog, and blocks until a button hides it. Callers then read the fields by index,
 * in the order the labels were given.
 */
package com.BrasaLin;

import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** A modal dialog asking for numbers, one labelled field each; accepted tells whether OK closed it. */
public class ParameterDialog extends JDialog implements ActionListener
{
	public boolean accepted;
	protected final ArrayList<JTextField> m_fields = new ArrayList<JTextField>();
	protected final JLabel m_message = new JLabel();
	protected final LinearLayoutWidget m_layout = LinearLayoutWidget.vert(5, null);
	protected JButton m_okButton;

	public ParameterDialog(Component parent, String title, String... labels)
	{
		// A null parent gives an ownerless dialog; otherwise the dialog belongs to the parent's
		// window and is centred on it.
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), title, ModalityType.APPLICATION_MODAL);
		m_layout.addComponent(m_message, 0);

		for(String label : labels)
			m_fields.add(m_layout.createSubTextField(label, "", null));

		addButtons();
	}

	/** A dialog of other inputs: the subclass adds them to the layout, then calls addButtons. */
	protected ParameterDialog(String title)
	{
		// Unlike the labelled constructor, this one adds neither the message label nor any fields,
		// so m_fields stays empty.
		super(null, title, ModalityType.APPLICATION_MODAL);
	}

	/** Ends the layout with OK and Cancel and makes it the dialog's content. */
	protected void addButtons()
	{
		LinearLayoutWidget buttons = m_layout.createHorizontal(0, null, 0);
		buttons.addStretch(10);
		m_okButton = buttons.createButton("OK", this, 0);
		buttons.createButton("Cancel", this, 0);
		setContentPane(m_layout);
	}

	public void setFieldText(int index, String text)
	{
		m_fields.get(index).setText(text);
	}

	public void showDialog()
	{
		showDialog("");
	}

	/** Shows the dialog with the message above the fields and waits until it is closed. */
	public void showDialog(String message)
	{
		m_message.setText(message);
		// Reset before showing, so closing the dialog with the window's close box leaves accepted
		// false.
		accepted = false;
		pack();
		setLocationRelativeTo(getOwner());
		// With application modality this call returns only after the dialog has been hidden.
		setVisible(true);
	}

	/** The field's number limited to [min, max]; def when the text is not a number. */
	public double readValue(int index, double def, double min, double max)
	{
		return Tools_Widget.extractDouble(m_fields.get(index), def, min, max);
	}

	public int readInt(int index, int def, int min, int max)
	{
		return Tools_Widget.extractInteger(m_fields.get(index), def, min, max);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Any button other than OK, that is Cancel, leaves accepted false.
		accepted = event.getSource() == m_okButton;
		setVisible(false);
	}
}
