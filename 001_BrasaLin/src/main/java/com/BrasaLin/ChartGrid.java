/*
 * Builds a vertical stack of charts, one per requested count. Each chart gets a coloured item
 * layer and a colour-map indicator layer, and the three public lists stay aligned by index.
 * Resizes and setColumnCount both lay the charts out again through layoutPanels, which shows only
 * the first columnCount charts.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ChartGrid extends JPanel implements ComponentListener
{
	public ChartGrid(Container parent, int count)
	{
		super();
		
		this.parent = parent;
		try
{
		// With a null layout, the setBounds calls in layoutPanels are the only thing that places
		// the charts.
		setLayout(null);
		
		for (int i=0; i<count; i++)
		{
			ColorItem item = new ColorItem(parent);
			item.index = i;
			Chart chart = new Chart(false);
			indicators.add(new ColorMap());
			chart.getPipeline().addLayer(item, item.layerOrder);
			// This relies on the map appended to indicators a few lines above, so get(i) is this
			// iteration's map; it is added at a fixed order of -9999 instead of the item's own
			// layerOrder.
			chart.getPipeline().addLayer(indicators.get(i), -9999);
			Color color = Color.BLACK;
			// Indexes 0 to 4 get red, blue, magenta, yellow and cyan; index 5 and above stay
			// black.
			if (i==0) color = Color.RED;
			if (i==1) color = Color.BLUE;
			if (i==2) color = Color.MAGENTA;
			if (i==3) color = Color.YELLOW;
			if (i==4) color = Color.CYAN;
			item.color = color;
			chart.applyTint(Strokes.lighten(color));
			panels.add(chart);
			items.add(item);
			add(chart);
		}
		addComponentListener(this);
		layoutPanels();
}
catch (Exception e)
{
	ExceptionMonitor.add(e);
}
	}
	public void setActive(boolean state)
	{
		try
	{
		for (int i=0; i<indicators.size(); i++)
		{
			// Every indicator's flag changes together, and each chart's pipeline is refreshed so
			// the change is drawn.
			indicators.get(i).active = state;
			panels.get(i).getPipeline().refresh();
		}
	}
catch (Exception e)
{
	ExceptionMonitor.add(e);
}
	}
	@Override
	public void componentHidden(ComponentEvent arg0){}
	@Override
	public void componentMoved(ComponentEvent arg0){}
	@Override
	public void componentResized(ComponentEvent arg0)
	{
		try
	{
		layoutPanels();
	}
catch (Exception e)
{
	ExceptionMonitor.add(e);
}
	}
	@Override
	public void componentShown(ComponentEvent arg0){}
	public void layoutPanels()
	{
		try
	{
		int width = getSize().width;
		int height = getSize().height;
		
		// The clamped value is stored back, so asking for 10 rows with 4 charts leaves columnCount
		// at 4.
		columnCount = Math.max(1, columnCount); // 1 <= columnCount
		columnCount = Math.min(columnCount, panels.size()); // columnCount <= panels.size()
		// Spacing equals height, so the rows touch: a height of 600 with 3 rows gives bounds at y
		// 0, 200 and 400, each 200 tall, and integer division drops any leftover pixels.
		int rowSpacing = height/columnCount;
		int rowHeight = height/columnCount;
		int y = 0;
		for (int i=0; i<panels.size(); i++)
			panels.get(i).setVisible(i < columnCount);
		for (int i=0; i<columnCount; i++)
		{
			panels.get(i).setBounds(0, y, width, rowHeight);
			y += rowSpacing;
		}
	}
catch (Exception e)
{
	ExceptionMonitor.add(e);
}
	}
	public void setColumnCount(int count)
	{
		try
	{
		columnCount = count;
		layoutPanels();
	}
catch (Exception e)
{
	ExceptionMonitor.add(e);
}
	}
	public ArrayList<Chart> panels = new ArrayList<Chart>();
	public ArrayList<ColorMap> indicators = new ArrayList<ColorMap>();
	public ArrayList<ColorItem> items = new ArrayList<ColorItem>();
	public int columnCount = 1;
	final Container parent;
}
