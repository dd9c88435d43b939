/*
 * Builds one check box per OptionsDialog key and caption, reading each box's state from the shared
 * parameter tree with false as the default. Each click writes that box back and saves the whole
 * tree, so there is no Apply step and closing only disposes the window. CAPTIONS is read at the
 * same index as KEYS, so it needs at least as many entries. Constructing the window also shows it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/** A window of the program's on/off preferences; each box is saved in the preferences as soon as it is clicked. */
public class SettingsWindow extends JFrame
{
	public SettingsWindow()
	{
		super("Preferences");
		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		ParameterTree preferences = SharedApplicationData.singleton().getParameterTree();

		for(int a = 0; a < OptionsDialog.KEYS.length; ++a)
		{
			String key = OptionsDialog.KEYS[a];
			JCheckBox box = layout.createCheckBox(OptionsDialog.CAPTIONS[a], 0, null);
			box.setSelected(preferences.bool_get(key, false));
			box.addActionListener(event ->
			{
				preferences.bool_put(key, box.isSelected());
				SharedApplicationData.singleton().saveParameterTree();
			});
		}
		setContentPane(layout);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
