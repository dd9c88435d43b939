/*
 * Declares a pair of callbacks that attach to and detach from a SelectionPanel.
 */
package com.BrasaLin;

public abstract interface Listener
{
  public abstract void attach(SelectionPanel panel);

  public abstract void detach(SelectionPanel panel);
}
