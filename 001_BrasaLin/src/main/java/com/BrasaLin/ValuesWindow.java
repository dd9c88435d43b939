/*
 * Shows one page of trace rows in a table, with a spinner that picks the first row. Every spinner
 * change reloads up to PAGE rows, starting there, from the current dataset's trace table into a
 * new in-memory table. That table replaces the plot's table model. The label shows the total row
 * count, or 0 when the dataset has no trace table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A window showing the trace table's values, a page of rows at a time from the chosen first row. */
public class ValuesWindow extends JFrame
{
	static protected final int PAGE = 1000;

	/**
	 * Long bounds and a step of PAGE make the arrows move one page, and keep the value a Long,
	 * which showPage casts.
	 */
	protected final JSpinner m_first = new JSpinner(new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(PAGE)));
	protected final JLabel m_count = new JLabel();
	protected final PlotModel m_view = new PlotModel();

	public ValuesWindow()
	{
		super("Trace values");
		LinearLayoutWidget controls = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
		controls.createLabel("First row", 0, 0);
		controls.addComponent(m_first, 0);
		controls.addComponent(m_count, 10);
		m_first.addChangeListener(event -> showPage());
		add(controls, BorderLayout.NORTH);
		add(m_view, BorderLayout.CENTER);
		showPage();
		setSize(800, 600);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/** Shows the rows from the first row on. */
	protected void showPage()
	{
		ITraceTable traces = AppContext.getInstance().getDataset().traceTable();
		Table_Memory page = new Table_Memory();
		if(traces != null)
			traces.populateTable(page, (Long)m_first.getValue(), PAGE);
		m_count.setText((traces == null ? 0 : traces.rowCount()) + " traces");
		m_view.getTable().setModel(new SurveyTableModel(page));
	}
}
