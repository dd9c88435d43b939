/*
 * List renderer that starts from the default label, with its colours and selection look, then sets
 * the text from a ListEntry's toString or clears it, depending on Flags5.flag.
 */
package com.BrasaLin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ItemCellRenderer extends DefaultListCellRenderer {
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (Flags5.flag == 0 && !(value instanceof ListEntry)) {
            label.setText("");
            return label;
        }
        ListEntry entry = (ListEntry)value;
        label.setText(entry.toString());
        // With a nonzero flag the text just set is cleared again, so the label is returned without
        // text.
        if (Flags5.flag == 0) {
            return label;
        }
        label.setText("");
        return label;
    }
}
