package com.BrasaLin;

/** Finds the gathers of an ensemble set. */
public class EnsembleLookup
{
}
