/*
 * A vertical panel with a shots/receivers radio group, a column list, a checked range, Apply and a
 * result label. The column list is filled from the chosen table at construction and again whenever
 * the radio group notifies this listener. Apply stores the range into the parameters that were
 * loaded at construction, then counts the rows of the chosen table that pass. It only reports the
 * count and marks no rows.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A station filter: the stations of the shot or receiver table whose value in the chosen column lies in the range
 * (every station when the range is off). Apply keeps the range in the project's settings (key PARAMETER) and counts them.
 */
public class FilterComponent extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
	static public final String PARAMETER = "filter";

	protected final RadioGroupWidget m_tableGroup = new RadioGroupWidget(Direction.Horizontal, null, "Shots", "Receivers");
	protected final JComboBox<String> m_columnCombo = new JComboBox<String>();
	protected final CheckedRangeWidget m_range = new CheckedRangeWidget(null, "Range");
	protected final JButton m_applyButton = new JButton("Apply");
	protected final JLabel m_result = new JLabel(" ");

	public FilterComponent()
	{
		super(Direction.Vertical, 5, null);
		addComponent(m_tableGroup, 0);
		addComponent(m_columnCombo, 0);
		addComponent(m_range, 0);
		addComponent(m_applyButton, 0);
		addComponent(m_result, 0);
		addStretch(10);
		m_range.loadParameter(AppContext.getInstance().getParameters(), PARAMETER);
		m_tableGroup.getListener().addListener(this);
		m_applyButton.addActionListener(this);
		listColumns();
	}

	protected Table_Abstract table()
	{
		AppContext app = AppContext.getInstance();
		// Index 0 is the first radio label, Shots; any other index picks the receivers.
		return m_tableGroup.getSelectedIndex() == 0 ? app.shotTable() : app.receiverTable();
	}

	protected void listColumns()
	{
		// The list is cleared first so that switching tables does not append to the old names.
		// This keeps the combo index equal to the table's column index, which actionPerformed
		// relies on.
		m_columnCombo.removeAllItems();
		Table_Abstract table = table();

		for(int column = 0; column < table.column_count(); ++column)
			m_columnCombo.addItem(table.column_name(column));
	}

	/** The other table was chosen. */
	@Override
	public void handleGenericObjectListener(Object source, Object data)
	{
		listColumns();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		m_range.applyParameters();
		Table_Abstract table = table();
		int column = m_columnCombo.getSelectedIndex();
		int count = 0;

		for(int row = 0; row < table.row_count(); ++row)
		{
			// With no column selected (index -1) every value is 0, so only a range that holds 0
			// counts any station.
			double value = column >= 0 ? table.getDouble(row, column) : 0.0;

			// The range is inclusive at both ends: with 10 to 20, the values 10 and 20 both count.
			if(!m_range.isChecked() || (value >= m_range.getMin() && value <= m_range.getMax()))
				++count;
		}

		m_result.setText(count + " of " + table.row_count() + " stations");
	}
}
