package com.BrasaLin;

/** A list of entries (ConfigPanel, by label) beside the component of the chosen one. */
public class Host
{
}
