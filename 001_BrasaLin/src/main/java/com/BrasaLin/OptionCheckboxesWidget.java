/*
 * Shows an info label above three checkboxes in a vertical layout, and exposes each box's
 * selection through its own getter. updateEnabledState runs once from the constructor. It reads
 * the enabled flag from the AppContext settings, enables or disables all three boxes together and
 * switches the label between two texts. It must be called again before later changes to the
 * setting appear.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionCheckboxesWidget extends LinearLayoutWidget
{
	protected JLabel infoLabel = new JLabel(TEXTS[6]);
	protected JCheckBox firstCheck = new JCheckBox(TEXTS[3]);
	protected JCheckBox secondCheck = new JCheckBox(TEXTS[2]);
	protected JCheckBox thirdCheck = new JCheckBox(TEXTS[4]);
	public OptionCheckboxesWidget()
	{
		super(Direction.Vertical, 0, TEXTS[5]);
		try
		{
			addComponent(infoLabel, 0);
			addComponent(firstCheck, 0);
			addComponent(secondCheck, 0);
			addComponent(thirdCheck, 0);
			updateEnabledState();
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}
	public boolean isThirdSelected()
	{
		return thirdCheck.isSelected();
	}
	public boolean isSecondSelected()
	{
		return secondCheck.isSelected();
	}
	public boolean isFirstSelected()
	{
		return firstCheck.isSelected();
	}
	public void updateEnabledState()
	{
		try
		{
			// If this lookup throws, the catch logs the error, and the boxes and label keep their
			// previous state.
			boolean enabled = AppContext.getInstance().getSettings().isEnabled();
			firstCheck.setEnabled(enabled);
			secondCheck.setEnabled(enabled);
			thirdCheck.setEnabled(enabled);
			if (enabled) infoLabel.setText(TEXTS[1]);
			else
			{
				infoLabel.setText(TEXTS[0]);
			}
		}
		catch(Exception e) { ExceptionMonitor.add(e); }
	}

	// Strings are stored XOR-masked; decode unmasks them.
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 103; break;
				case 1: mask = 29; break;
				case 2: mask = 24; break;
				case 3: mask = 74; break;
				default: mask = 126; break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	private static final String[] TEXTS=new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
}
