/*
 * Decides which rays a sweep worker passes to its model, based on the stage and the previous
 * pass's mean absolute residual.
 */
package com.BrasaLin;

/**
 * Chooses the rays a sweep worker lets update its model. Stage 0 takes every ray; from stage 1 on only the rays whose
 * absolute residual is at most stage times the mean absolute residual of the worker's previous pass.
 */
public class TraceSampler
{
	protected int m_stage = 0;
	/**
	 * Starts at the largest double, so a stage of 1 or more still accepts every ray until a pass
	 * has set a real mean.
	 */
	protected double m_meanResidual = Double.MAX_VALUE;

	public void setStage(int stage)
	{
		m_stage = stage;
	}

	/** The mean absolute residual of the pass that ended. */
	public void setMeanResidual(double meanResidual)
	{
		m_meanResidual = meanResidual;
	}

	public boolean accepts(float residual)
	{
		// Stage 0 accepts everything. At stage 2 with a mean of 5 ms, residuals of -10 and 10 are
		// accepted and 10.1 is rejected.
		return m_stage < 1 || Math.abs(residual) <= m_stage * m_meanResidual;
	}
}
