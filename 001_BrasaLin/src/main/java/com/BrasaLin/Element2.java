package com.BrasaLin;

/** An item an ItemListener2 is told about. */
public class Element2
{
}
