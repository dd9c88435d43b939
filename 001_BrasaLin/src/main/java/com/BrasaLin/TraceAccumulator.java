/*
 * Keeps a running sum and count of float samples for one trace, identified by its stack trace ID
 * and index within the owning request.
 */
package com.BrasaLin;

public class TraceAccumulator
{
	final ProjectRequest owner;
	public TraceAccumulator(ProjectRequest request, int stackTraceID, int traceIndex)
	{
		owner = request;
		sum = 0.0;
		// The count starts just above zero, so dividing sum by count stays finite before any add.
		// After one add the count is about 1.
		count = 1e-20;
		baseline = 0.0;
		
		traceId = stackTraceID;
		index = traceIndex;
		
		if(AppContext.branchCounter != 0)
			ProjectRequest.branchCounter++;
	}
	
	public int traceId;
	public int index;
	public double sum;
	public double count;
	public double baseline;
	
	public void add(float value)
	{
		sum += (double)value;
		count++;
	}
}
