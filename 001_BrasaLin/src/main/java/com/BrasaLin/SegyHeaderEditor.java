/*
 * Edits one Segy dictionary Entry through a text field for its first byte and a combo for its
 * header type. setEntry copies the entry into the controls and must be called first, and
 * saveToEntry writes the edited values back into that same entry.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary.Entry;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SegyHeaderEditor {
    public JTextField firstByteField;
    public Entry entry;
    public JComboBox<String> typeCombo;
    final DictionaryEntryWidget owner;

    public SegyHeaderEditor(DictionaryEntryWidget s) {
        owner = s;
        firstByteField = new JTextField("");
        typeCombo = new JComboBox<>();
        typeCombo.addItem(DataType.Short.Description);
        typeCombo.addItem(DataType.Int.Description);
        typeCombo.addItem(DataType.Float.Description);
    }

    public void setEntry(Entry aEntry) {
        entry = aEntry;

        // FirstByte is stored zero-based but shown one-based, so FirstByte 8 displays as "9".
        firstByteField.setText(Integer.toString(1 + aEntry.FirstByte));

        // The combo holds three items, so an ordinal beyond 2 makes setSelectedIndex throw
        // IllegalArgumentException.
        typeCombo.setSelectedIndex(aEntry.HeaderType.ordinal());
    }

    public void saveToEntry() {
        // Input is limited to the range 1..237 and made zero-based again, so "9" stores FirstByte
        // 8.
        int byteLocation = Tools_Widget.extractInteger(firstByteField, 1, 1, 237);
        entry.FirstByte = byteLocation - 1;
        // The index maps back by position, which requires the combo order to match the enum's
        // first three constants.
        entry.HeaderType = DataType.values()[typeCombo.getSelectedIndex()];
    }

}
