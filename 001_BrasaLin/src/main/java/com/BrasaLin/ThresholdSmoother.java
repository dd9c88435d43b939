/*
 * A filter whose gain is zero inside a one-unit band around center and rises smoothly toward 1
 * outside it. The rate of that rise is set by width. Both setters ignore tiny changes and set
 * dirty only when a value really changes.
 */
package com.BrasaLin;

public class ThresholdSmoother extends Filter
{
	protected float center = 60;
	protected float width = 4;
	protected float lowerBound = 59.5f;
	protected float upperBound = 60.5f;
	
	public ThresholdSmoother()
	{
		// The center already equals 60, so only the width change from 4 to 3 sets dirty here.
		setCenter(60);
		setWidth(3);
	}
	
	public void setCenter(float value)
	{
		boolean sw2 = Filter.branchFlag;
		
		float diff =  Math.abs(value-center);
		
		// Differences below 0.01 count as no change, so dirty stays as it was.
		if(sw2 || diff < 0.01f)
			return;
		
		dirty = true;
		
		center = value;
		// The center is kept at 0.5 or more, which keeps lowerBound at zero or above.
		center = Math.max(0.5f,center);
		lowerBound = center-0.5f;
		upperBound = center+0.5f;
	}
	
	public void setWidth(float value)
	{
		boolean sw2 = Filter.branchFlag;
		
		float diff =  Math.abs(value-width);
		
		if(sw2 || diff < 0.01f)
			return;
		
		dirty = true;
		
		width = value;
		width = Math.max(0.5f,width);
	}
	
	@Override
	public float gainAt(float value)
	{
		boolean sw2 = Filter.branchFlag;
		
		float weight = 0;
		
		if(!sw2 && value >= upperBound)
		{
			// For example, with center 60 and width 3, a value of 62 gives w = 2*1.5/3 = 1 and a
			// gain of 1/(1+1) = 0.5.
			float w = 2*Math.abs(value-upperBound)/width;
			weight = w*w/(1+w*w);
		}
		
		// with the flag set, the lower branch applies whenever the value is not above the upper bound
		if(sw2 ? !(value > upperBound) : value <= lowerBound)
		{
			float w = 2*Math.abs(value-lowerBound)/width;
			weight = w*w/(1+w*w);
		}
		
		return weight;
	}
}
