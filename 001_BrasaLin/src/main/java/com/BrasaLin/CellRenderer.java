/*
 * One shared button is restyled and returned for every cell painted, so its look comes only from
 * the arguments of the last call.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/** Draws a table cell as a button showing the cell's value; the matching editor is CellEditorBase. */
public class CellRenderer extends JButton implements TableCellRenderer
{
	public CellRenderer()
	{
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		// Unselected cells use the look and feel's button background rather than the table's.
		setBackground(isSelected ? table.getSelectionBackground() : UIManager.getColor("Button.background"));
		// Null values show as empty text.
		setText(value == null ? "" : value.toString());
		return this;
	}
}
