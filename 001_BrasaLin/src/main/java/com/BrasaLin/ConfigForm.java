/*
 * Lays out three labelled inputs in a three-row grid, with the labels in column 0 and the inputs
 * in column 1. The three getters read the widgets' current values on every call, so callers always
 * see what is typed now.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The fields that name a survey of the host database: its study, the survey and the revision. Its callers
 * read them as user (study), password (survey) and option (revision).
 */
public class ConfigForm extends GridLayoutWidget
{
	protected final JTextField m_study = new JTextField(24);
	protected final JTextField m_survey = new JTextField(24);
	/**
	 * The model holds Integer values from 0 upward in steps of 1, which is why getOption can cast
	 * the value to Integer.
	 */
	protected final JSpinner m_revision = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

	public ConfigForm()
	{
		super(0);
		addComponent(new JLabel("Study"), 0, 0, 0.0, 0.0);
		addComponent(m_study, 0, 1);
		addComponent(new JLabel("Survey"), 1, 0, 0.0, 0.0);
		addComponent(m_survey, 1, 1);
		addComponent(new JLabel("Revision"), 2, 0, 0.0, 0.0);
		addComponent(m_revision, 2, 1);
	}

	/** The study. */
	public String getUser()
	{
		return m_study.getText();
	}

	/** The survey. */
	public String getPassword()
	{
		return m_survey.getText();
	}

	/** The revision. */
	public int getOption()
	{
		return (Integer) m_revision.getValue();
	}
}
