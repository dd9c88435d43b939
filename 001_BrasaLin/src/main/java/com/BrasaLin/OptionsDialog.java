package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/** The program's display and statics options (preferences); accepted tells whether OK closed the dialog, apply keeps them. */
public class OptionsDialog extends JDialog implements ActionListener
{
	/** The preferences, as AppContext reads them, and their captions. */
	static final String[] KEYS = {"largeMarkers", "extendedRange", "slopes", "stackedPanels"};
	static final String[] CAPTIONS = {"Large station markers", "Delay times up to 10000 ms", "Picks on slopes (coarser bins)", "Stacked gather panels"};

	public boolean accepted;
	protected final JCheckBox[] m_checks = new JCheckBox[KEYS.length];
	protected final JButton m_okButton;

	public OptionsDialog()
	{
		super((Window)null, "Options", ModalityType.APPLICATION_MODAL);
		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		for(int a = 0; a < KEYS.length; ++a)
			m_checks[a] = layout.createCheckBox(CAPTIONS[a], 0, null);
		LinearLayoutWidget buttons = layout.createHorizontal(0, null, 0);
		buttons.addStretch(10);
		m_okButton = buttons.createButton("OK", this, 0);
		buttons.createButton("Cancel", this, 0);
		setContentPane(layout);
	}

	/** Shows the options as the preferences have them and waits until the dialog is closed. */
	public void showDialog()
	{
		ParameterTree preferences = SharedApplicationData.singleton().getParameterTree();
		for(int a = 0; a < KEYS.length; ++a)
			m_checks[a].setSelected(preferences.bool_get(KEYS[a], false));
		accepted = false;
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/** Writes the options into the preferences and saves them. */
	public void apply()
	{
		ParameterTree preferences = SharedApplicationData.singleton().getParameterTree();
		for(int a = 0; a < KEYS.length; ++a)
			preferences.bool_put(KEYS[a], m_checks[a].isSelected());
		SharedApplicationData.singleton().saveParameterTree();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		accepted = event.getSource() == m_okButton;
		setVisible(false);
	}
}
