package com.BrasaLin;

/** The owner of Document2 entries. */
public class Diagram
{
}
