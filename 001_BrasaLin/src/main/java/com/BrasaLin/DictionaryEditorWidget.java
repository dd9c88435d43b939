/*
 * Shows and edits the entries of one named dictionary held in the context's Segy_Dictionary, using
 * a fixed grid of fifteen rows. The constructor builds an add button, a header row and the rows,
 * then reserves leading read-only rows through fillRow depending on the dictionary name. refresh
 * rebinds rows to entries: reserved names first, then other dictionary columns that are neither
 * default keys nor reserved names. Button clicks call applyChanges on every row, add or remove a
 * dictionary entry, then call refresh so the grid matches the dictionary. Exceptions are passed to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class DictionaryEditorWidget extends LinearLayoutWidget implements OptionsProvider, GenericObjectListener.Listener, ActionListener {    
  /**
   * Filled once at class load; the rest of the class picks labels and key names from it by index.
   */
  private static final String[] lookupStrings;
  static {
    String[] encoded = {
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", "",
      "", "", "", "", ""
    };
    // Same length as encoded, so index n means the same string in both arrays.
    lookupStrings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      lookupStrings[n] = decode(encoded[n]);
    }
  }

  // XOR each character with a repeating five value key
  private static String decode(String text) {
    // The key cycles with position: character 7 uses the key for 7 % 5 = 2, which is 117. Applying
    // the same XOR twice restores the input.
    char[] charArray = text.toCharArray();
    for (int i = 0; i < charArray.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 101; break;
        case 1: key = 4; break;
        case 2: key = 117; break;
        case 3: key = 21; break;
        default: key = 7; break;
      }
      charArray[i] = (char)(charArray[i] ^ key);
    }
    // intern makes equal decoded strings share one instance.
    return new String(charArray).intern();
  }

  /**
   * Supplies the dictionary read by actionPerformed and refresh.
   */
  protected EditorContext context;
  protected String dictionaryName;
  /**
   * Names that cannot be added through the dialog and that refresh skips when filling rows.
   */
  protected ArrayList<String> defaultKeys = new ArrayList<String>();
  protected JButton addButton;
  /**
   * Holds the fifteen rows made in the constructor; list index i is grid row i + 1.
   */
  protected ArrayList<DictionaryRow> rows = new ArrayList<DictionaryRow>();
  /**
   * Reserved names bound to the leading rows in order; its size is the index of the next row
   * fillRow takes.
   */
  protected ArrayList<String> selectedNames = new ArrayList<String>();

  // Constructor
  public DictionaryEditorWidget(String name, EditorContext contxt) {
    super(Direction.Vertical, 3, null);
    try {
      this.context = contxt;
      this.dictionaryName = name;

      LinearLayoutWidget toolBar = this.createHorizontal(0, null, 0);
      {
        // Clicks reach actionPerformed with addButton as the event source.
        this.addButton = toolBar.createButton(lookupStrings[0x13], this, 0);
        toolBar.addStretch(10);
      }

      this.createGapLabel(20);

      this.defaultKeys.add(lookupStrings[2]);
      this.defaultKeys.add(lookupStrings[0xc]);
      this.defaultKeys.add(lookupStrings[8]);
      this.defaultKeys.add(lookupStrings[7]);
      this.defaultKeys.add(lookupStrings[0xd]);
      this.defaultKeys.add(lookupStrings[0x11]);

      // Add Edit Rows
      GridLayoutWidget editWidget = this.createGridLayoutWidget(0, 0);
      {
        // Row 0 is the header, and column 0 holds the remove buttons, so its header cell is a
        // blank label.
        editWidget.addComponent(new JLabel(" "), 0, 0, 1.0, 8.0); // Start with a gap
        editWidget.addComponent(new JLabel(lookupStrings[0]), 0, 1, 1.0, 8.0);
        editWidget.addComponent(new JLabel(lookupStrings[0x3]), 0, 2, 1.0, 8.0);
        editWidget.addComponent(new JLabel(lookupStrings[0x5]), 0, 3, 1.0, 8.0);
        editWidget.addComponent(new JLabel(lookupStrings[0x12]), 0, 4, 1.0, 8.0);
        editWidget.addComponent(new JLabel(lookupStrings[0x9]), 0, 5, 1.0, 8.0);
        editWidget.addComponent(new JLabel(lookupStrings[0xb]), 0, 6, 1.0, 8.0);
        editWidget.addComponent(new JLabel(lookupStrings[0x10]), 0, 7, 1.0, 8.0);

        // Rows go into grid rows 1 to 15, with columns in the same order as the header labels.
        for(int ri = 1, rowCount = 15; ri <= rowCount; ri++) {
          DictionaryRow row = new DictionaryRow(this);
          this.rows.add(row);

          // Every remove button shares this listener, so actionPerformed finds the row by
          // comparing the event source.
          row.removeButton.addActionListener(this);

          editWidget.addComponent(row.removeButton, ri, 0, 1.0, 8.0);
          editWidget.addComponent(row.nameField, ri, 1, 1.0, 8.0);
          editWidget.addComponent(row.firstByteField, ri, 2, 1.0, 8.0);
          editWidget.addComponent(row.headerTypeCombo, ri, 3, 1.0, 8.0);
          editWidget.addComponent(row.valueTypeCombo, ri, 4, 1.0, 8.0);
          editWidget.addComponent(row.modificationCombo, ri, 5, 1.0, 8.0);
          editWidget.addComponent(row.validBox, ri, 6, 1.0, 8.0);
          editWidget.addComponent(row.defaultValueField, ri, 7, 1.0, 8.0);
        }
        this.addStretch(10); 
        Tools_Widget.adjustFontSize(this, -2, null, true);
      }

      // Pre fill the read only rows
      if (this.dictionaryName.equalsIgnoreCase(lookupStrings[0xa])) {
        this.fillRow(lookupStrings[0xf]);
        this.fillRow(lookupStrings[0xe]);
      }
      if (!this.dictionaryName.equalsIgnoreCase(lookupStrings[0x4])) {
        return; 
      }
      this.fillRow(lookupStrings[0x6]);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void reset() {
  } 

  protected void fillRow(String name) {
    try {
      // With two earlier calls, selectedNames has size 2, so row 2 is taken next.
      int row = this.selectedNames.size();
      DictionaryRow dictRow = this.rows.get(row);
      // A reserved row cannot be removed; refresh binds its entry later.
      dictRow.removeButton.setEnabled(false);

      // Set name
      dictRow.nameField.setText(name);
      this.selectedNames.add(name);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  } 

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      Segy_Dictionary dict = this.context.dictionary;

      if (e.getSource() == this.addButton) {
        // Edits typed into rows are stored first, so the refresh below does not lose them when it
        // rebinds rows.
        for (DictionaryRow row : this.rows) {
          row.applyChanges();
        }
        String name = JOptionPane.showInputDialog(null, lookupStrings[0x1], lookupStrings[0], 
          JOptionPane.PLAIN_MESSAGE);
        // null means the dialog was cancelled, and an empty name is ignored too.
        if (name == null) {
          return;
        }
        if (name.length() < 0x1) {
          return;
        }
        // A name is rejected if the dictionary already has it, or if it matches a default key or a
        // reserved name, ignoring case.
        if (dict.hasEntry(this.dictionaryName, name)) {
          return;
        }
        boolean hasIt = false;
        for (String test : this.defaultKeys) {
          if ((hasIt) || (test.equalsIgnoreCase(name))) {
            hasIt = true;
          }
        }
        for (String test : this.selectedNames) {
          if ((hasIt) || (test.equalsIgnoreCase(name))) {
            hasIt = true;
          }
        }
        if (hasIt) {
          return;
        }
        // A new entry always starts with these fixed settings, and refresh then places it in the
        // first free row.
        dict.addEntry(this.dictionaryName, name, DataType.Short, DataType.Double, 0, 
          Segy_Dictionary.Modification.None, 1);
        this.refresh();
        return;
      }
      // Any other source is tested against each row's remove button; the matching row's entry
      // column names what to remove.
      boolean ActionSourceFound = false;
      for (DictionaryRow row : this.rows) {
        if(e.getSource() == row.removeButton) {
          ActionSourceFound = true;
          dict.removeEntry(this.dictionaryName, row.entry.Column);
        }
      }
      if (!ActionSourceFound) {
        return;
      }
      // The remaining rows store their edits before refresh rebinds them.
      for (DictionaryRow row : this.rows) {
        row.applyChanges();
      }
      this.refresh();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  // Generic Listener
  public void handleGenericObjectListener(Object id, Object param) {
    try {
      // Ends here whenever checkValid is false; otherwise nothing further happens.
      if (!this.checkValid()) { 
        return; 
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public GenericObjectListener getListener() {
    return null;
  }

  // Options Provider
  @Override
  public boolean checkValid() {
    return true;
  }

  @Override
  public void applyValues() {
    try {
      // Stores every row's edits in its entry.
      for (DictionaryRow row : this.rows) {
        row.applyChanges();
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void refresh() {
    try {
      Segy_Dictionary dict = this.context.dictionary;

      // Every row is unbound and deactivated first, so rows not rebound below show no stale entry.
      for (DictionaryRow row : this.rows) {
        row.entry = null;
      }
      ArrayList<String> columnNames = dict.columns(this.dictionaryName);
      for (DictionaryRow row : this.rows) {
        row.setActive(false);
      }
      int i;
      // Reserved names take rows 0 to n-1 in the order fillRow used, fetched with getEntry_Create,
      // and their remove buttons stay disabled.
      for (i = 0; i < this.selectedNames.size(); i++) {
        String name = this.selectedNames.get(i);
        DictionaryRow row = this.rows.get(i);
        row.setActive(true);
        row.removeButton.setEnabled(false);
        row.setEntry(dict.getEntry_Create(this.dictionaryName, name));
      }

      // Other columns fill the following rows in the order columns returns them, with i continuing
      // after the reserved rows.
      for (String name : columnNames) {
        boolean hasIt = false;
        for (String test : this.defaultKeys) {
          if ((hasIt) || (test.equalsIgnoreCase(name))) {
            hasIt = true;
          }
        }
        for (String test : this.selectedNames) {
          if ((hasIt) || (test.equalsIgnoreCase(name))) {
            hasIt = true;
          }
        }
        if (hasIt) {
          continue;
        }
        // With one reserved row, fourteen extra columns fill rows 1 to 14, and a fifteenth column
        // returns here without being shown.
        if (i >= this.rows.size()) { 
          return; 
        }
        Segy_Dictionary.Entry entry = dict.getEntry(this.dictionaryName, name);
        DictionaryRow row = this.rows.get(i);
        row.setActive(true);
        row.setEntry(entry);
        i++;
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
}
