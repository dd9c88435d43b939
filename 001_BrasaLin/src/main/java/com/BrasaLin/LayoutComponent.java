/*
 * The table is filled once in the constructor: one row each for shots and receivers from their
 * stations, then a Survey row whose area is the union of the two. The Survey count adds the
 * tables' row counts, while the other rows count the stations read.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.ParameterTree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The survey's layout: how many shots and receivers the project has and the area they cover, and the whole survey's. */
public class LayoutComponent extends JPanel
{
	protected final DefaultTableModel m_model = new DefaultTableModel(new Object[] {"", "Stations", "Min X", "Max X", "Min Y", "Max Y"}, 0);

	public LayoutComponent()
	{
		super(new BorderLayout());
		AppContext app = AppContext.getInstance();
		Bounds shots = addRow("Shots", app.shotTable(), app.shotParameters());
		Bounds receivers = addRow("Receivers", app.receiverTable(), app.receiverParameters());
		addRow("Survey", app.shotTable().row_count() + app.receiverTable().row_count(), shots.union(receivers));
		add(new JScrollPane(new JTable(m_model)), BorderLayout.CENTER);
	}

	/** Adds the row of the table's stations and returns the area they cover. */
	protected Bounds addRow(String name, Table_Abstract table, ParameterTree parameters)
	{
		ElementSet stations = new ElementSet(table, parameters, 0);
		Bounds bounds = new Bounds();

		for(int a = 0; a < stations.x.length; ++a)
			bounds = bounds.union(new Bounds(stations.x[a], stations.x[a], stations.y[a], stations.y[a]));

		addRow(name, stations.x.length, bounds);
		return bounds;
	}

	protected void addRow(String name, int count, Bounds bounds)
	{
		// An empty box leaves the four area cells blank.
		if(bounds.isEmpty())
			m_model.addRow(new Object[] {name, count, "", "", "", ""});
		else
			m_model.addRow(new Object[] {name, count, bounds.getMinX(), bounds.getMaxX(), bounds.getMinY(), bounds.getMaxY()});
	}
}
