package com.BrasaLin;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Components in a grid of the given number of columns, each at least its cell's minimum size. */
public class Grid extends JPanel
{
	public final ArrayList<ComponentCell> cells = new ArrayList<ComponentCell>();

	public Grid(int columns)
	{
		super(new GridLayout(0, columns));
	}

	public ComponentCell addCell(JComponent component, int minWidth, int minHeight)
	{
		ComponentCell cell = new ComponentCell(this, component, minWidth, minHeight);
		cell.index = cells.size();
		component.setMinimumSize(new Dimension(cell.minWidth, cell.minHeight));
		cells.add(cell);
		add(component);
		return cell;
	}
}
