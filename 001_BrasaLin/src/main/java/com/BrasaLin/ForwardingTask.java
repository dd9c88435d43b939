/*
 * Passes task lifecycle calls on to a ShotGrid. initialize triggers recalculate, and process
 * forwards the current position, line, point, value and weight to writeValues. Exceptions are
 * logged and rethrown in both methods, so the caller still sees the failure.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ForwardingTask extends BaseTask
{
	protected ShotGrid task;
	public ForwardingTask(ShotGrid task)
	{
		try
		{
			this.task = task;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void initialize() throws Exception
	{
		try
		{
			task.recalculate();
		}
		catch (Exception ex) 
		{ 
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	@Override
	public void process() throws Exception
	{
		try
		{
			// Negative values are not forwarded
			if (currentValue >= 0.0F)
			{
				// currentWeight is cast to float before it is passed on.
				task.writeValues(currentX, currentY, currentLine, currentPoint, currentValue, (float) currentWeight);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
