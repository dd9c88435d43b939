package com.BrasaLin;

/** Components in a grid, each at least its cell's (ComponentCell) minimum size. */
public class Grid
{
}
