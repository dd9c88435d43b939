/*
 * The rows are copied from the Flags5 model once, in the constructor, each wrapped in a ListItem;
 * edits change those ListItems and fire a cell update, and later changes to the Flags5 model do
 * not show.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** The entries of a model (Flags5) as table rows: name, type (editable) and selected (editable). */
public class ItemTableModel extends AbstractTableModel
{
	static private final String[] COLUMNS = {"Name", "Type", "Selected"};

	protected final ArrayList<ListItem> items = new ArrayList<ListItem>();

	public ItemTableModel(Flags5 model)
	{
		for(int a = 0; a < model.getSize(); ++a)
			items.add(new ListItem(model.getElementAt(a)));
	}

	@Override
	public int getRowCount()
	{
		return items.size();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		// Boolean gives the Selected column a check box renderer and editor.
		return column == 0 ? String.class : column == 1 ? ItemType.class : Boolean.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return column > 0;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		ListItem item = items.get(row);

		// String.valueOf shows a null entry as the text null.
		if(column == 0)
			return String.valueOf(item.entry);

		return column == 1 ? item.type : (Object) item.selected;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		ListItem item = items.get(row);

		if(column == 1)
			item.type = (ItemType) value;
		else if(column == 2)
			item.selected = (Boolean) value;

		// Fired even for column 0, which the table never edits.
		fireTableCellUpdated(row, column);
	}
}
