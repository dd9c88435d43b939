/*
 * Creates one column selector and two check boxes and wires them to the caller's listeners; the
 * two series fields start null for the caller to set.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/** One row of a QueryComparePanel: the Y column and whether the red and the blue table are plotted. */
public class ComparisonRow
{
	public Flags7 columnSelector = new Flags7();
	public JCheckBox redCheck = new JCheckBox();
	public JCheckBox blueCheck = new JCheckBox();
	public QuerySeries redSeries;
	public QuerySeries blueSeries;

	public ComparisonRow(ActionListener actions, GenericObjectListener.Listener selections, ItemListener items)
	{
		columnSelector.addActionListener(actions);
		// Selections arrive through the selector's notifier, separately from its action events.
		columnSelector.getNotifier().addListener(selections);
		redCheck.addItemListener(items);
		blueCheck.addItemListener(items);
	}
}
