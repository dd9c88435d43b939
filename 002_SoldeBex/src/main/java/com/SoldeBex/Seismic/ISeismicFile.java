/*
 * Common contract for seismic trace files; Segy implements it, giving the samples per trace from
 * its binary header.
 */
package com.SoldeBex.Seismic;

/** A file of seismic traces. */
public interface ISeismicFile
{
	int samplesPerTrace();
}
