/*
 * Holds a single public static boolean readable by every caller.
 */
package com.SoldeBex.FFT;

/** Guard flag of the FFT wrappers. */
public class FFT_1D_Wrapper
{
	static public boolean a;
}
