/*
 * Two combos pick a table and one of its columns. plot fills a single DataHolder layer with the
 * station ID (column 0) as x and the chosen column as y, then refreshes the chart. Choosing a
 * table relists its columns and replots; choosing a column only replots.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/** A profile of the project's stations: a column of the shot or receiver table drawn as a line over the station IDs. */
public class ChartComponent extends JPanel implements ActionListener
{
	protected final JComboBox<String> m_tableCombo = new JComboBox<String>(new String[] {"Shots", "Receivers"});
	protected final JComboBox<String> m_columnCombo = new JComboBox<String>();
	protected final ChartPanel m_chart = new ChartPanel();
	protected final DataHolder m_line = new DataHolder();

	public ChartComponent()
	{
		super(new BorderLayout());
		m_chart.getPipeline().addLayer(m_line, 0);
		JPanel controls = new JPanel();
		controls.add(m_tableCombo);
		controls.add(m_columnCombo);
		add(controls, BorderLayout.NORTH);
		add(m_chart, BorderLayout.CENTER);
		listColumns();
		m_tableCombo.addActionListener(this);
		// Listeners are added after the first listColumns, so the initial fill fires no events.
		m_columnCombo.addActionListener(this);
	}

	protected Table_Abstract table()
	{
		AppContext app = AppContext.getInstance();
		return m_tableCombo.getSelectedIndex() == 0 ? app.shotTable() : app.receiverTable();
	}

	/** Offers the chosen table's columns after its ID column and plots the first. */
	protected void listColumns()
	{
		// The listener is detached while the combo is refilled, so removeAllItems and addItem do
		// not trigger a replot for each change; plot runs once at the end.
		m_columnCombo.removeActionListener(this);
		m_columnCombo.removeAllItems();
		Table_Abstract table = table();

		for(int column = 1; column < table.column_count(); ++column)
			m_columnCombo.addItem(table.column_name(column));

		m_columnCombo.addActionListener(this);
		plot();
	}

	/** Draws the chosen column over the station IDs. */
	protected void plot()
	{
		try
		{
			Table_Abstract table = table();
			// Combo index 0 is table column 1. With no item selected, getSelectedIndex is -1,
			// which gives column 0 and therefore zero rows.
			int column = m_columnCombo.getSelectedIndex() + 1;
			int rows = column > 0 ? table.row_count() : 0;
			m_line.x = new double[rows];
			m_line.y = new double[rows];

			for(int row = 0; row < rows; ++row)
			{
				m_line.x[row] = table.getInt(row, 0);
				m_line.y[row] = table.getDouble(row, column);
			}

			m_chart.getPipeline().refresh();
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		if(event.getSource() == m_tableCombo)
			listColumns();
		else
			plot();
	}
}
