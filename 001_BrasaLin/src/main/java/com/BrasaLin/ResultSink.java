/*
 * Per-index callback: implementers must apply values and set ranges, while value queries default
 * to none and zero and range limits to a no-op.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

public interface ResultSink
{
  public default boolean hasValue (int idx) { return false; }
  public default int getValueAt (int idx) { return 0; }
  public void applyValue (DrawContext context, int idx);
  public void setRange (Range_Double xRange, Range_Double yRange, int idx);
  public default void setRangeLimit (Range_Double range, int idx) { }
}
