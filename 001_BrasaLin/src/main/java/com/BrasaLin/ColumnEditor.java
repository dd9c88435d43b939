/*
 * Holds the Swing parts for editing one column: a name field, an editable value editor, and a type
 * combo offering three data types.
 */
package com.BrasaLin;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ColumnEditor {
    public Flags7 valueEditor;
    public JTextField nameField;
    public JComboBox<String> typeCombo;
    final ColumnDefinition2 owner;

    public ColumnEditor(final ColumnDefinition2 _owner) {
        this.owner = _owner;
        valueEditor = new Flags7();
        nameField = new JTextField();
        typeCombo = new JComboBox<String>();
        typeCombo.addItem(com.SoldeBex.Data.DataType.Int.Description);
        typeCombo.addItem(com.SoldeBex.Data.DataType.Short.Description);
        typeCombo.addItem(com.SoldeBex.Data.DataType.Float.Description);
        // Index 0 is the Int description, the first item added.
        typeCombo.setSelectedIndex(0);
        valueEditor.setEditable(true);
    }
}
