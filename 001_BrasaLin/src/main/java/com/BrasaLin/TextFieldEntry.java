/*
 * Pairs a text field with its name, its starting value and its owning form.
 */
package com.BrasaLin;

import javax.swing.JTextField;

public class TextFieldEntry {
   public JTextField textField;
   public String fieldName;
   public String initialValue;
   final FormOwner owner;

   public TextFieldEntry(FormOwner owner, String fieldName, JTextField textField, String initialValue) {
      this.owner = owner;
      this.fieldName = fieldName;
      this.initialValue = initialValue;
      // isEmpty is called on the starting value when Flags7.mode is 0, so a null starting value
      // throws there.
      if (Flags7.mode == 0 && this.initialValue.isEmpty()) {
         this.initialValue = "";
      }

      this.textField = textField;
   }
}
