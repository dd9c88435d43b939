/*
 * Stacks the parameter panel, the option checkboxes and the checkbox panel vertically, in that
 * order, with a closing stretch so the spare height collects below them.
 */
package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/** The project's configuration: the parameter block bound to the project's settings and the option boxes. */
public class ConfigComponent extends LinearLayoutWidget
{
	/**
	 * getParameters is called only once, when this component is built.
	 */
	protected final ParameterPanel m_parameters = new ParameterPanel(5, null, AppContext.getInstance().getParameters());
	protected final OptionCheckboxesWidget m_options = new OptionCheckboxesWidget();
	protected final CheckBoxPanel m_checkBoxes = new CheckBoxPanel();

	public ConfigComponent()
	{
		super(Direction.Vertical, 5, null);
		addComponent(m_parameters, 0);
		addComponent(m_options, 0);
		addComponent(m_checkBoxes, 0);
		addStretch(10);
	}
}
