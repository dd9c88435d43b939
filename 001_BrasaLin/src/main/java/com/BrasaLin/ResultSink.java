package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

public interface ResultSink
{
  public boolean hasValue (int lane);
  public int getValueAt (int idx);
  public void applyValue (DrawContext context, int idx);
  public void setRange (Range_Double xR, Range_Double yR, int z);
  public void setRangeLimit (Range_Double xyR, int hintID);
}
