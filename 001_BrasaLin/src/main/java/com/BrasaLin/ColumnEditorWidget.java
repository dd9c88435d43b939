/*
 * Shows the model's entries as an editable table inside a vertical layout. The table model wraps
 * the same Flags5 object the widget receives. Column 1 is edited through a drop-down holding every
 * ItemType constant, and the column looked up by name gets its own renderer and a check-box
 * editor. The listener, reset, refresh and apply methods do nothing, getListener returns null, and
 * checkValid always accepts.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;

public class ColumnEditorWidget extends LinearLayoutWidget implements ItemListener, ActionListener, OptionsProvider, DocumentListener
{
Flags5 model;

private JList<ListEntry> list;
JTable table;
ItemTableModel tableModel;

ArrayList<ListItem> items = new ArrayList<ListItem>();

// The column name is stored XOR-encoded and decoded once when the class is loaded.
private static final String columnName = decode("");

/**
 * Each character is XORed with one of five fixed keys, chosen by its index modulo 5. XOR is its
 * own inverse, so the same key sequence turns a stored string back into its readable form. The
 * result is interned.
 */
private static String decode(String encoded)
	{
	char[] chars = encoded.toCharArray();

	for (int ii = 0; ii < chars.length; ii++)
		{
		int key;
		switch (ii % 5)
			{
			case 0:
				key = 93;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 90;
				break;
			}
		chars[ii] = (char) (chars[ii] ^ key);
		}

	return new String(chars).intern();
	}

public ColumnEditorWidget(Flags5 model)
	{
	super(Direction.Vertical, 3, null);

	try
		{
		this.model = model;
		list = new JList<ListEntry>(model);

		tableModel = new ItemTableModel(model);

		table = new JTable(tableModel);

		// The combo-box editor is installed on model column 1, so the table model must expose at
		// least two columns. Otherwise getColumn throws and the catch below only logs the
		// exception.
		TableColumn column = table.getColumnModel().getColumn(1);

		JComboBox comboBox = new JComboBox();

		ItemType[] types = ItemType.values();

		int ii = 0;
		
		for (; ii < types.length;)
			{
			comboBox.addItem(types[ii]);
			ii += 1;
			}

		column.setCellEditor(new DefaultCellEditor(comboBox));

		// JTable.getColumn finds a column by its header identifier and throws
		// IllegalArgumentException when none matches. That exception is logged below, and the
		// scroll pane is then never added, because addComponent has not yet run.
		table.getColumn(columnName).setCellRenderer(new CellRenderer());
		table.getColumn(columnName).setCellEditor(new CheckBoxActionEditor(new JCheckBox()));
		addComponent(new JScrollPane(table), 10);
		}
	catch (Exception E)
		{
		ExceptionMonitor.add(E);
		}
	}

@Override
public GenericObjectListener getListener()
	{
	return null;
	}

@Override
public void actionPerformed(ActionEvent E)
	{
	}

@Override
public void itemStateChanged(ItemEvent E)
	{
	}

@Override
public void insertUpdate(DocumentEvent E)
	{
	}

@Override
public void removeUpdate(DocumentEvent E)
	{
	}

@Override
public void changedUpdate(DocumentEvent E)
	{
	}

@Override
public void reset()
	{
	}

@Override
public void refresh()
	{
	}

@Override
public void applyValues()
	{
	}

@Override
public boolean checkValid()
	{
	return true;
	}
}
