package com.BrasaLin;

import javax.swing.DefaultListSelectionModel;

public class NoDeselectSelectionModel extends DefaultListSelectionModel {
   public NoDeselectSelectionModel() {
      this.setSelectionMode(0);
   }

   @Override
   public void removeSelectionInterval(int anchor, int lead) {
   }

   @Override
   public void clearSelection() {
   }
}
