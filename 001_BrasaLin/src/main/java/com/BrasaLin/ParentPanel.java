package com.BrasaLin;

/** Rows of parameters (ControlPanel): each with an on/off box, a label, a choice and a value. */
public class ParentPanel
{
}
