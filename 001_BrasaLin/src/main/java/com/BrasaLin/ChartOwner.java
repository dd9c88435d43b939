package com.BrasaLin;

/** Components stacked from top to bottom (ScaleConfig), each as tall as its share of the scales. */
public class ChartOwner
{
}
