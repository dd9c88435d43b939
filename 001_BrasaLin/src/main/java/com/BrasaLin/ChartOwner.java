package com.BrasaLin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Components stacked from top to bottom, each as tall as its share of the scales. */
public class ChartOwner extends JPanel
{
	public final ArrayList<ScaleConfig> entries = new ArrayList<ScaleConfig>();

	public ChartOwner()
	{
		super(new GridBagLayout());
	}

	public ScaleConfig addComponent(JComponent component, double scale)
	{
		ScaleConfig entry = new ScaleConfig(this, component, scale);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = entries.size();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = entry.scale;
		add(component, constraints);
		entries.add(entry);
		return entry;
	}
}
