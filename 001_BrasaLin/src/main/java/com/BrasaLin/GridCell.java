package com.BrasaLin;

import java.awt.Color;

//
// Holds an index and a color for a cell of its owning layer.
//
public class GridCell
{
  protected GridCell (MarkerLayer markerLayer)
    {
      owner = markerLayer;
      index = -9999;
      color = Color.black;
    }

  final MarkerLayer owner;
  public int index;
  public Color color;
}
