/*
 * Wraps MidSmoother's step with a direction flag: a change of direction swaps the previous and
 * current fields once, then the normal step runs.
 */
package com.BrasaLin;

/** MidSmoother's stepper that can also run the wave backwards in time. */
public class BackSmoother extends MidSmoother
{
	protected int m_reverse;

	/** Advances by dt ms; reverse 1 runs the field backwards in time (the previous and current fields swap roles). */
	public void step(VoxelGrid grid, double dt, int reverse)
	{
		// The swap happens only on a change, so repeated calls in the same direction do not swap
		// back.
		if(reverse != m_reverse)
		{
			float[][][] field = m_previous;
			m_previous = m_current;
			m_current = field;
			m_reverse = reverse;
		}
		step(grid, dt);
	}
}
