/*
 * Keeps two work arrays of the rounded-up power-of-two length: forward copies caller input into
 * them and transforms there, inverse transforms copies of them in the caller's arrays, so real()
 * and imag() keep the spectrum until the next forward.
 */
package com.SoldeBex.FFT;

import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/** Complex FFT of the first getPowerOfTwo() values (the power of two at or above n); the inverse is scaled by 1/length. */
public class FFT_Double
{
	protected int m_powerOfTwo = 1;
	protected double[] m_real;
	protected double[] m_imag;

	public FFT_Double(int n)
	{
		// Example: n = 100 gives 128; n of 0 or 1 gives 1.
		while(m_powerOfTwo < n)
			m_powerOfTwo <<= 1;

		m_real = new double[m_powerOfTwo];
		m_imag = new double[m_powerOfTwo];
	}

	public int getPowerOfTwo()			{ return m_powerOfTwo;	}
	public double[] real()				{ return m_real;		}
	public double[] imag()				{ return m_imag;		}

	/** Transforms (real, imag) into real() and imag(). */
	public void forward(double[] real, double[] imag)
	{
		// Both inputs need at least getPowerOfTwo() values, else arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(real, 0, m_real, 0, m_powerOfTwo);
		System.arraycopy(imag, 0, m_imag, 0, m_powerOfTwo);
		FastFourierTransformer.transformInPlace(new double[][] { m_real, m_imag }, DftNormalization.STANDARD, TransformType.FORWARD);
	}

	/** Transforms real() and imag() back into (real, imag). */
	public void inverse(double[] real, double[] imag)
	{
		System.arraycopy(m_real, 0, real, 0, m_powerOfTwo);
		System.arraycopy(m_imag, 0, imag, 0, m_powerOfTwo);
		// The transform runs over the caller's whole arrays, so they must be getPowerOfTwo() long.
		FastFourierTransformer.transformInPlace(new double[][] { real, imag }, DftNormalization.STANDARD, TransformType.INVERSE);
	}
}
