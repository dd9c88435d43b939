package com.SoldeBex.Ensemble;

/** The groups of gathers a sort panel orders traces into. */
public class EnsembleGroupManager
{
}
