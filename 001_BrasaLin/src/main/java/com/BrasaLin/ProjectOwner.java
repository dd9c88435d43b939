/*
 * Lists a table's columns from the data source. For each it makes a ProjectInfo, keeps it in
 * columns and shows it as a row. Units come from ProjectInfo itself, and every description is the
 * mode followed by the table name. A failure while reading logs the exception and keeps the rows
 * read so far.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The summary of a database table: one line per column (name, units, description). */
public class ProjectOwner extends JPanel
{
	public final ArrayList<ProjectInfo> columns = new ArrayList<ProjectInfo>();

	public ProjectOwner(DataSource dataSource, String tableName, ImportMode mode)
	{
		super(new BorderLayout());
		DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Units", "Description"}, 0);

		try
		{
			for(String name : dataSource.getColumns(tableName))
			{
				ProjectInfo column = new ProjectInfo(this);
				column.name = name;
				column.description = mode + " " + tableName;
				columns.add(column);
				model.addRow(new Object[] {column.name, column.units, column.description});
			}
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}

		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}
}
