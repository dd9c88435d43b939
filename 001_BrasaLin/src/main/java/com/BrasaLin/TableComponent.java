/*
 * Builds a two-tab pane that shows the application context's shot table and receiver table through
 * SurveyTableModel grids.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import javax.swing.JTabbedPane;

/** The project's shot and receiver tables, one tab each. */
public class TableComponent extends JTabbedPane
{
	public TableComponent()
	{
		addTable("Shots", AppContext.getInstance().shotTable());
		addTable("Receivers", AppContext.getInstance().receiverTable());
	}

	protected void addTable(String title, Table_Abstract table)
	{
		// The tables are fetched once, when the component is built. If the context later holds
		// different table objects, these grids keep showing the old ones.
		PlotModel view = new PlotModel();
		view.getTable().setModel(new SurveyTableModel(table));
		addTab(title, view);
	}
}
