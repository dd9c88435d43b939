package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditingStopListener implements ActionListener {
    final CellEditorBase editor;

    EditingStopListener(CellEditorBase e) {
        editor = e;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        editor.fireEditingStopped();
    }
}
