/*
 * Forwards every action event it receives to the owning CheckBoxActionEditor by calling its
 * fireEditingStopped.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditingStopListener implements ActionListener {
    final CheckBoxActionEditor editor;

    EditingStopListener(CheckBoxActionEditor e) {
        editor = e;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        editor.fireEditingStopped();
    }
}
