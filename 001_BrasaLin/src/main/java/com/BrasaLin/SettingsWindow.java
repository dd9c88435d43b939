package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/** A window of the program's on/off preferences; each box is saved in the preferences as soon as it is clicked. */
public class SettingsWindow extends JFrame
{
	static protected final String[] KEYS = {"largeMarkers", "extendedRange", "slopes", "stackedPanels"};
	static protected final String[] LABELS = {"Large markers", "Extended ray range", "Slopes", "Stacked gather panels"};

	public SettingsWindow()
	{
		super("Preferences");
		LinearLayoutWidget layout = LinearLayoutWidget.vert(5, null);
		ParameterTree preferences = SharedApplicationData.singleton().getParameterTree();

		for(int a = 0; a < KEYS.length; ++a)
		{
			String key = KEYS[a];
			JCheckBox box = layout.createCheckBox(LABELS[a], 0, null);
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
