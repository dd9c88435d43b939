package com.BrasaLin;

/** The header fields of an ensemble (FieldInfo), each with its index and type. */
public class EnsembleModel
{
}
