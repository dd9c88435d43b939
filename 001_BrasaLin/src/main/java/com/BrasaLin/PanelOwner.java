package com.BrasaLin;

/** A grid of selection rows (SelectionOptions) [enabled][option][value][min][max]. */
public class PanelOwner
{
}
