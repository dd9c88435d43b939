/*
 * Holds plain public defaults that callers read and change directly, with no checks.
 */
package com.BrasaLin;

/** The simulation's settings: record length and time step (ms), and the offset range (m). */
public class ExperimentSettings
{
	public double duration = 2000.0;
	public double stepSize = 100.0;
	public double offset = 0.0;
	public double limit = 20000.0;
}
