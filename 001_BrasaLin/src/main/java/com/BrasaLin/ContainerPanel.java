package com.BrasaLin;

/** A column of rows [status][button] (ActionRow), one per StringTriple. */
public class ContainerPanel
{
}
