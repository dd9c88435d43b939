/*
 * Lays out Swing children on a GridBagLayout at explicit rows and columns, each child with its own
 * weights and spans. The shorter addComponent overloads fill in defaults and end in the
 * seven-argument one, which builds the constraints. addSimple fills one row starting from column
 * 0. setBorder is static and package-level so that LinearLayoutWidget gives its panels the same
 * margin and optional titled frame.
 */
package com.SoldeBex.Windows.Shared;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A panel placing its children in the cells of a grid (GridBagLayout). */
public class GridLayoutWidget extends JPanel
{
	/**
	 * Inset in pixels on each side of every cell, so neighbouring children end up 4 pixels apart.
	 */
	static private final int SPACING = 2;

	public GridLayoutWidget(int margin)
	{
		this(margin, null);
	}

	public GridLayoutWidget(int margin, String title)
	{
		setLayout(new GridBagLayout());
		setBorder(this, margin, title);
	}

	/** An empty border of margin pixels, inside a titled border when title is not null. */
	static void setBorder(JComponent component, int margin, String title)
	{
		if(title == null)
			component.setBorder(BorderFactory.createEmptyBorder(margin, margin, margin, margin));
		else
			component.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(margin, margin, margin, margin)));
	}

	public void addComponent(Component component, int row, int column)
	{
		// Default weights: no extra height and a horizontal share of 1.
		addComponent(component, row, column, 0.0, 1.0);
	}

	public void addComponent(Component component, int row, int column, double weightY, double weightX)
	{
		addComponent(component, row, column, weightY, weightX, 1, 1);
	}

	public void addComponent(Component component, int row, int column, double weightY, double weightX, int rowSpan, int columnSpan)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = column;
		constraints.gridy = row;
		constraints.gridwidth = columnSpan;
		constraints.gridheight = rowSpan;
		constraints.weightx = weightX;
		constraints.weighty = weightY;
		// Children stretch only sideways; extra height given by weightY stays as empty space
		// around them.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(SPACING, SPACING, SPACING, SPACING);
		add(component, constraints);
	}

	/** Places components in columns 0, 1, ... of row: the first keeps its size, the second stretches. */
	public void addSimple(int row, Component... components)
	{
		for(int a = 0; a < components.length; ++a)
			addComponent(components[a], row, a, 0.0, a == 1 ? 10.0 : 0.0);
	}

	public void addSimple(int row, Component first, Component second, Component third, int weight0, int weight1, int weight2)
	{
		addComponent(first, row, 0, 0.0, weight0);
		addComponent(second, row, 1, 0.0, weight1);
		addComponent(third, row, 2, 0.0, weight2);
	}
}
