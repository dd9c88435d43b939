package com.BrasaLin;

import javax.swing.DefaultListSelectionModel;

/**
 * Keeps a single selected index that, once set, cannot be removed, because both selection removal
 * and clearing are overridden to do nothing.
 */
public class NoDeselectSelectionModel extends DefaultListSelectionModel {
   public NoDeselectSelectionModel() {
      this.setSelectionMode(SINGLE_SELECTION);
   }

   @Override
   public void removeSelectionInterval(int anchor, int lead) {
   }

   @Override
   public void clearSelection() {
   }
}
