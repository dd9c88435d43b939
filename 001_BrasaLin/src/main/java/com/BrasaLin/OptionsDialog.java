/*
 * Edits four boolean preferences as check boxes, where m_checks shares the index of KEYS and
 * CAPTIONS. showDialog loads each box from the shared parameter tree, defaulting to false, before
 * showing the modal dialog. apply writes the boxes back and saves the tree. The dialog never calls
 * apply itself, so the caller checks accepted and decides whether to apply.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JCheckBox;

/** The program's display and statics options (preferences); accepted tells whether OK closed the dialog, apply keeps them. */
public class OptionsDialog extends ParameterDialog
{
	/** The preferences, as AppContext reads them, and their captions. */
	static final String[] KEYS = {"largeMarkers", "extendedRange", "slopes", "stackedPanels"};
	/**
	 * Must have the same length and order as KEYS, since index a of each array belongs together.
	 */
	static final String[] CAPTIONS = {"Large station markers", "Delay times up to 10000 ms", "Picks on slopes (coarser bins)", "Stacked gather panels"};

	protected final JCheckBox[] m_checks = new JCheckBox[KEYS.length];

	public OptionsDialog()
	{
		super("Options");
		for(int a = 0; a < KEYS.length; ++a)
			m_checks[a] = m_layout.createCheckBox(CAPTIONS[a], 0, null);
		addButtons();
	}

	/** Shows the options as the preferences have them and waits until the dialog is closed. */
	public void showDialog()
	{
		ParameterTree preferences = SharedApplicationData.singleton().getParameterTree();
		for(int a = 0; a < KEYS.length; ++a)
			m_checks[a].setSelected(preferences.bool_get(KEYS[a], false));
		super.showDialog();
	}

	/** Writes the options into the preferences and saves them. */
	public void apply()
	{
		ParameterTree preferences = SharedApplicationData.singleton().getParameterTree();
		for(int a = 0; a < KEYS.length; ++a)
			preferences.bool_put(KEYS[a], m_checks[a].isSelected());
		SharedApplicationData.singleton().saveParameterTree();
	}
}
