package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

public interface ResultSink
{
  public default boolean hasValue (int lane) { return false; }
  public default int getValueAt (int idx) { return 0; }
  public void applyValue (DrawContext context, int idx);
  public void setRange (Range_Double xR, Range_Double yR, int z);
  public default void setRangeLimit (Range_Double xyR, int hintID) { }
}
