package com.BrasaLin;

/** A row of buttons of a fixed size (ButtonDescriptor); pressing one tells the listeners its ButtonData. */
public class ButtonBar
{
}
