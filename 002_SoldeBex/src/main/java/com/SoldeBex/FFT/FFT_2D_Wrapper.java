/*
 * Computes a two-dimensional FFT over a grid whose caller-facing size can be any positive row and
 * column count, while the transforms run on larger internal grids sized by two FFT_Double
 * instances. Callers set the dimensions first, then fill the external grid by column or through
 * realExternal/imagExternal, then call forward. forward copies the external values into the
 * top-left of the internal grid, zero-fills the rest, and transforms every column and then every
 * row; computeAmplitude turns that result into amplitude and phase. inverse runs the two passes in
 * reverse order and copies only the external-sized corner back, with errors reported to
 * ExceptionMonitor.
 */
package com.SoldeBex.FFT;

import com.SoldeBex.Shared.ExceptionMonitor;

////////////////////////////////////////////////////////////////////////////////////////////////////////////
// FFT Wrapper
////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Note - This is an example of a correct (internal power of two) using external dims.
// The internal arrays are padded to the next power of two, which is necessary BUT USING
// these values in display calcs, etc. is not desired. This wrapper class allows your
// code to work in the "user space" but performs the necessary manipulations under the hood.
//
////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class FFT_2D_Wrapper
{
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Attributes
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected FFT_Double				m_rowFFT;
	/**
	 * Runs along one grid row and is built from the column count; m_rowFFT, above, runs down one
	 * column and is built from the row count, so each name gives the count it was built from, not
	 * the direction it runs.
	 */
	protected FFT_Double				m_columnFFT;

	/**
	 * Internal sizes as reported by the two FFT_Double instances; every internal array and temp
	 * buffer below is allocated with them.
	 */
	protected int 						m_powerOfTwo_Row;
	protected int 						m_powerOfTwo_Column;

	/**
	 * Padded working grid shared by forward, inverse and computeAmplitude; forward overwrites all
	 * of it from the external grid, so earlier contents don't carry over.
	 */
	protected double[][]				m_real;
	protected double[][]				m_imag;

	/**
	 * Scratch buffers holding one grid column, indexed by row, for m_rowFFT.
	 */
	protected double[] 					m_tempRealRow;
	protected double[] 					m_tempImagRow;

	/**
	 * Scratch buffers holding one grid row, indexed by column, for m_columnFFT.
	 */
	protected double[] 					m_tempRealCol;
	protected double[] 					m_tempImagCol;

	/**
	 * Filled only by computeAmplitude, so after a later forward or inverse they are stale until it
	 * is called again.
	 */
	protected double[][]				m_amplitude;
	protected double[][]				m_phase;

	protected int						m_externalRowCount;
	protected int						m_externalColumnCount;

	/**
	 * Caller-facing grid: input to forward and output of inverse.
	 */
	protected double[][]				m_realExternal;
	protected double[][]				m_imagExternal;

	/**
	 * Reset to 0 by each computeAmplitude call, so it stays 0 when every cell is zero.
	 */
	protected double					m_amplitudeMax = 0.0;

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Accessors
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int			powerOfTwo_Row()			{ return m_powerOfTwo_Row;			}
	public int			powerOfTwo_Column()			{ return m_powerOfTwo_Column;		}

	/**
	 * These accessors return the live arrays rather than copies; setExternalDimensions replaces
	 * them, so references taken earlier no longer track the wrapper.
	 */
	public double[][]	real()						{ return m_real;					}
	public double[][]	imag()						{ return m_imag;					}
	public double[][]	amplitude()					{ return m_amplitude;		    	}
	public double[][]	phase()						{ return m_phase;					}

	public int			externalRowCount()			{ return m_externalRowCount;		}
	public int			externalColumnCount()		{ return m_externalColumnCount;		}

	public double[][]	realExternal()				{ return m_realExternal;			}
	public double[][]	imagExternal()				{ return m_imagExternal;			}


	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Get / Set
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setExternalDimensions(int rowCount, int columnCount)
	{
	    try
	    {
	    	// A count of 0 or below becomes 1, so every array has at least one row and one column.
	    	m_externalRowCount		= Math.max(1,rowCount);
	    	m_externalColumnCount	= Math.max(1,columnCount);

	    	m_realExternal			= new double[m_externalRowCount][m_externalColumnCount];
	    	m_imagExternal			= new double[m_externalRowCount][m_externalColumnCount];

			// The FFTs are built from the clamped counts, and the internal arrays below are sized
			// from what they report, so this order must stay.
			m_columnFFT				= new FFT_Double(m_externalColumnCount);
			m_powerOfTwo_Column		= m_columnFFT.getPowerOfTwo();

			m_rowFFT				= new FFT_Double(m_externalRowCount);
			m_powerOfTwo_Row		= m_rowFFT.getPowerOfTwo();

			m_real					= new double[m_powerOfTwo_Row][m_powerOfTwo_Column];
			m_imag					= new double[m_powerOfTwo_Row][m_powerOfTwo_Column];

			m_amplitude				= new double[m_powerOfTwo_Row][m_powerOfTwo_Column];
	    	m_phase					= new double[m_powerOfTwo_Row][m_powerOfTwo_Column];

	    	m_tempRealRow			= new double[m_powerOfTwo_Row];
	    	m_tempImagRow			= new double[m_powerOfTwo_Row];

	    	m_tempRealCol			= new double[m_powerOfTwo_Column];
	    	m_tempImagCol			= new double[m_powerOfTwo_Column];

	    	// Exceptions are logged here and not rethrown, unlike in the transform methods, so a
	    	// failed call can leave a mix of old and new arrays.
	    	clearExternal(0.0,0.0);
	    }
	    catch(Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    }
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// clear
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void clearExternal(double real, double imag) throws Exception
	{
	    // The flag is read once, so a change to FFT_1D_Wrapper.a during the call does not stop
	    // these loops.
	    boolean bStop = FFT_1D_Wrapper.a;

	    try                 { for (int i=0; i<m_externalRowCount && !bStop;++i)  for (int j=0; j<m_externalColumnCount;++j) {  m_realExternal[i][j] = real; m_imagExternal[i][j] = imag; if (bStop) break; } }
	    catch (Exception e) { ExceptionMonitor.add(e); }
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// clear
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void clearInternal(double real, double imag) throws Exception
	{
	    boolean bStop = FFT_1D_Wrapper.a;

	    // Covers the full padded grid, including the cells outside the external corner.
	    try                 { for (int i=0; i<m_powerOfTwo_Row && !bStop;++i)  for (int j=0; j<m_powerOfTwo_Column;++j) {  m_real[i][j] = real; m_imag[i][j] = imag; if (bStop) break; } }
	    catch (Exception e) { ExceptionMonitor.add(e); }
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// amplitudeMax
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public double amplitudeMax() { return m_amplitudeMax; }

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// computeAmplitude
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void computeAmplitude()
	{
	    boolean bStop = FFT_1D_Wrapper.a;

	    try
	    {
	    	m_amplitudeMax = 0.0;

	    	for (int i=0; i<m_powerOfTwo_Row && !bStop; ++i)
	    	{
	    		for (int j=0; j<m_powerOfTwo_Column; ++j)
	    		{
	    			if (bStop) break;

	    			double real = m_real[i][j];
	    			double imag = m_imag[i][j];
	    			double magnitudeSquared = (real * real) + (imag * imag);

	    			if (bStop) break;

	    			// Zero cells skip the square root and atan2 and get amplitude and phase 0.
	    			// Example: real 3 and imag 4 give magnitudeSquared 25, amplitude 5 and phase
	    			// atan2(4,3) ≈ 0.927 radians.
	    			if (magnitudeSquared>0.0)
	    			{
	    				m_amplitude[i][j] 	= Math.sqrt(magnitudeSquared);
	    				m_phase[i][j]      	= Math.atan2(imag,real);

	    				m_amplitudeMax = Math.max(m_amplitudeMax,m_amplitude[i][j]);
	    			}
	    			else
	    			{
	    				m_amplitude[i][j] = 0.0;
	    				m_phase[i][j] = 0.0;
	    			}

	    			if (bStop) break;
	    		}
	    	}
	    }
	    catch (Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    }
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// insertColumn_Float / Double
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void insertColumn_Float(int colIndex, float[] x) throws Exception
	{
	    boolean bStop = FFT_1D_Wrapper.a;

	    try
	    {
	    	int i = 0;
	    	// Extra values in x are ignored, and rows past x.length are zeroed. Example: with 5
	    	// rows and x of length 3, rows 0–2 take x and rows 3–4 become 0.
	    	int n = Math.min(m_externalRowCount,x.length);

	    	// The imaginary part is set to 0, so data entered this way is purely real.
	    	for (i=0;i<n;++i)						{ m_realExternal[i][colIndex] = (double)(x[i]); m_imagExternal[i][colIndex] = 0.0; if (bStop) break; }
	    	for (i=n;i<m_externalRowCount;++i)		{ m_realExternal[i][colIndex] = 0.0; m_imagExternal[i][colIndex] = 0.0; if (bStop) break; }
	    }
	    catch (Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    	// An error such as a colIndex outside 0..externalColumnCount-1, which raises
	    	// ArrayIndexOutOfBoundsException, is logged and then rethrown.
	    	throw e;
	    }
	}

	/**
	 * Same as insertColumn_Float, but the values need no widening cast.
	 */
	public void insertColumn_Double(int colIndex, double[] x) throws Exception
	{
	    boolean bStop = FFT_1D_Wrapper.a;

	    try
	    {
	    	int i = 0;
	    	int n = Math.min(m_externalRowCount,x.length);

	    	for (i=0;i<n;++i)						{ m_realExternal[i][colIndex] = x[i]; m_imagExternal[i][colIndex] = 0.0; if (bStop) break; }
	    	for (i=n;i<m_externalRowCount;++i)		{ m_realExternal[i][colIndex] = 0.0; m_imagExternal[i][colIndex] = 0.0; if (bStop) break; }
	    }
	    catch (Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    	throw e;
	    }
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// getColumn_Float / Double
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void getColumn_Float(int colIndex, float[] x) throws Exception
	{
	    boolean bStop = FFT_1D_Wrapper.a;

	    try
	    {
	    	// Only the real part is copied. A longer x keeps its entries past the row count
	    	// unchanged, and a shorter x receives only its first x.length rows.
	    	int n = Math.min(m_externalRowCount,x.length);

	    	for (int i=0;i<n;++i) { x[i] = (float)(m_realExternal[i][colIndex]); if (bStop) break; }
	    }
	    catch (Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    	throw e;
	    }
	}

	public void getColumn_Double(int colIndex, double[] x) throws Exception
	{
	    boolean bStop = FFT_1D_Wrapper.a;

	    try
	    {
	    	int n = Math.min(m_externalRowCount,x.length);

	    	for (int i=0;i<n;++i) { x[i] = m_realExternal[i][colIndex]; if (bStop) break; }
	    }
	    catch (Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    	throw e;
	    }
	}


	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// forward
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void forward() throws Exception
	{
	    boolean bStop = FFT_1D_Wrapper.a;

	    try
	    {
	        // Example: with 3 external columns and an internal width of 4, column 3 of every row
	        // is set to 0, as is every row at or past the external row count.
	        for (int i=0; i<m_powerOfTwo_Row && !bStop; ++i)													// Pull rows from the external array into the real[][] array, zero padding the rest
	        {
		    	for (int j=0; j<m_powerOfTwo_Column;++j)
		    	{
		    		if (bStop)									break;

		    		if (i<m_externalRowCount && j<m_externalColumnCount)	{ m_real[i][j] = m_realExternal[i][j]; m_imag[i][j] = m_imagExternal[i][j]; }
		    		else
		    		{
		    			m_real[i][j] = 0.0;
		    			m_imag[i][j] = 0.0;
		    		}

		    		if (bStop)									break;
		    	}
	        }

	        // Leaving here skips both transform passes, so the internal grid holds only the padded
	        // input.
	        if (bStop)											return;

	        for (int j=0; j<m_powerOfTwo_Column && !bStop; ++j)									// Transform each column as a vector
	        {
	            for (int i=0; i<m_powerOfTwo_Row; ++i)
	            {
	                if (bStop)									break;
	                m_tempRealRow[i] = m_real[i][j];
	                m_tempImagRow[i] = m_imag[i][j];

		    		if (bStop)									break;
	            }

	            if (bStop)										break;

	            // The input goes in through the temp arrays, and the result is read back from
	            // m_rowFFT.real()/imag(), not from the temps.
	            m_rowFFT.forward(m_tempRealRow, m_tempImagRow);

	            if (bStop)										break;

	            for (int i=0;i<m_powerOfTwo_Row;++i)
	            {
	                if (bStop)									break;
	                m_real[i][j] = m_rowFFT.real()[i];
	                m_imag[i][j] = m_rowFFT.imag()[i];

		    		if (bStop)									break;
	            }

	            if (bStop)										break;
	        }

	        if (bStop)											return;

	        // This pass works on the output of the column pass, so together the two give the 2D
	        // transform.
	        for (int i=0; i<m_powerOfTwo_Row && !bStop; ++i)													// Transform each row as a vector
	        {
	            for (int j=0; j<m_powerOfTwo_Column; ++j)
	            {
	                if (bStop)									break;

	                m_tempRealCol[j] = m_real[i][j];
	                m_tempImagCol[j] = m_imag[i][j];

		    		if (bStop)									break;
	            }

	            if (bStop)										break;

	            m_columnFFT.forward(m_tempRealCol,m_tempImagCol);

	            if (bStop)										break;

	            for (int j=0;j<m_powerOfTwo_Column;++j)
	            {
	                if (bStop)									break;
	                m_real[i][j] = m_columnFFT.real()[j];
	                m_imag[i][j] = m_columnFFT.imag()[j];

		    		if (bStop)									break;
	            }

	            if (bStop)										break;
	        }
	    }
	    catch (Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    	throw e;
	    }
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// inverse
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void inverse() throws Exception
	{
	    boolean bStop = FFT_1D_Wrapper.a;

	    try
	    {
	        // The passes run in reverse order of forward, rows first and then columns, starting
	        // from the internal grid rather than the external one.
	        for (int i=0; i<m_powerOfTwo_Row && !bStop; ++i)													// Transform each row as a vector
	        {
	            for (int j=0; j<m_powerOfTwo_Column;++j)
	            {
	                if (bStop)									break;
	                m_columnFFT.real()[j] = m_real[i][j];
	                m_columnFFT.imag()[j] = m_imag[i][j];

		    		if (bStop)									break;
	            }

		        if (bStop)										break;

	            // Here the input goes into the FFT's own real()/imag() arrays and the output comes
	            // back in the temp buffers, the opposite direction from forward.
	            m_columnFFT.inverse(m_tempRealCol,m_tempImagCol);

		        if (bStop)										break;

	            for (int j=0;j<m_powerOfTwo_Column;++j)
	            {
	                if (bStop)									break;
	                m_real[i][j] = m_tempRealCol[j];
	                m_imag[i][j] = m_tempImagCol[j];

		    		if (bStop)									break;
	            }

		        if (bStop)										break;
	        }

	        if (bStop)											return;

	        for (int j=0; j<m_powerOfTwo_Column && !bStop; ++j)									// Transform each column as a vector
	        {
	            for (int i=0; i<m_powerOfTwo_Row; ++i)
	            {
	                if (bStop)									break;
	                m_rowFFT.real()[i] = m_real[i][j];
	                m_rowFFT.imag()[i] = m_imag[i][j];

		    		if (bStop)									break;
	            }

		        if (bStop)										break;

	            // As in the row pass, the result lands in the temp buffers passed as arguments and
	            // is copied back into the grid below.
	            m_rowFFT.inverse(m_tempRealRow, m_tempImagRow);

		        if (bStop)										break;

	            for (int i=0;i<m_powerOfTwo_Row;++i)
	            {
	                if (bStop)									break;
	                m_real[i][j] = m_tempRealRow[i];
	                m_imag[i][j] = m_tempImagRow[i];

		    		if (bStop)									break;
	            }

	            if (bStop)										break;
	        }

	        if (bStop)											return;

	        // Only the external-sized corner is copied back and the padded cells are dropped; the
	        // internal grid still holds the full padded result.
	        for (int i=0; i<m_externalRowCount && !bStop; ++i)														// Right size the array
	        {
	        	if (bStop)										break;

	            for (int j=0; j<m_externalColumnCount; ++j)
	            {
	                if (bStop)									break;
	                m_realExternal[i][j] = m_real[i][j];
	                m_imagExternal[i][j] = m_imag[i][j];

	                if (bStop)									break;
	            }
	        }
	    }
	    catch (Exception e)
	    {
	    	ExceptionMonitor.add(e);
	    	throw e;
	    }
	}
}
