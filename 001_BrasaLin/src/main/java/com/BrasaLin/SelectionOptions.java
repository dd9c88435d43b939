/*
 * Holds the Swing controls for one selection option: an enable check box, a three-entry choice
 * box, a Flags7 value editor, and minimum and maximum text fields. The constructor fills the
 * choice box with strings[2], strings[1] and strings[0] in that order and selects the first entry.
 * The getters read the controls back as numbers or texts, and getSelectedOption maps the selected
 * position back to the same text table. Nothing here listens to the controls; callers poll the
 * getters when they need values.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SelectionOptions {
   public JCheckBox enabledCheckBox;
   public JComboBox<String> optionsComboBox;
   public Flags7 valueEditor;
   public JTextField minField;
   public JTextField maxField;
   final PanelOwner owner;
   private static final String[] strings;

   // option texts are stored XOR-masked
   static {
      String[] decoded = new String[5];
      for (int n = 0; n < decoded.length; n++) {
         char[] chars = "".toCharArray();
         for (int k = 0; k < chars.length; k++) {
            int mask;
            switch (k % 5) {
               case 0:
                  mask = 115;
                  break;
               case 1:
                  mask = 38;
                  break;
               case 2:
                  mask = 81;
                  break;
               case 3:
                  mask = 67;
                  break;
               default:
                  mask = 22;
                  break;
            }
            chars[k] = (char) (chars[k] ^ mask);
         }
         decoded[n] = new String(chars).intern();
      }
      strings = decoded;
   }

   public SelectionOptions(PanelOwner owner) {
      this.owner = owner;
      this.enabledCheckBox = new JCheckBox(strings[4]);
      this.optionsComboBox = new JComboBox<>();
      this.valueEditor = new Flags7();
      this.minField = new JTextField("");
      // Unlike the minimum field, the maximum field starts with a text from the table.
      this.maxField = new JTextField(strings[3]);
      this.optionsComboBox.addItem(strings[2]);
      this.optionsComboBox.addItem(strings[1]);
      this.optionsComboBox.addItem(strings[0]);
      this.optionsComboBox.setSelectedIndex(0);
   }

   /**
    * Parses the minimum field through Tools_Widget.extractDouble, passing 0.0 and the bounds
    * -1.0E30 and 1.0E30; how unreadable or out-of-range text is handled is decided by that helper.
    */
   public double getMinimum() {
      return Tools_Widget.extractDouble(this.minField, 0.0, -1.0E30, 1.0E30);
   }

   /**
    * Same parsing and bounds as getMinimum, applied to the maximum field.
    */
   public double getMaximum() {
      return Tools_Widget.extractDouble(this.maxField, 0.0, -1.0E30, 1.0E30);
   }

   /**
    * Returns null when the editor throws, after recording the exception, so callers must cope with
    * a null text.
    */
   public String getValueText() {
      try {
         return this.valueEditor.getValueString();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         return null;
      }
   }

   /**
    * With OptionFlags.enabled false, position 0 returns strings[2], the entry added first in the
    * constructor. Position 1 returns strings[1], and every other index, including -1 when nothing
    * is selected, returns strings[0].
    */
   public String getSelectedOption() {
      int curSel = this.optionsComboBox.getSelectedIndex();
      if (!OptionFlags.enabled) {
         if (curSel == 0) {
            return strings[2];
         }

         curSel = this.optionsComboBox.getSelectedIndex();
      }

      return curSel == 1 ? strings[1] : strings[0];
   }
}
