/*
 * Callback contract with one method that receives each ChangeEvent to handle.
 */
package com.BrasaLin;

public interface Processor {
   void handle(ChangeEvent event);
}
