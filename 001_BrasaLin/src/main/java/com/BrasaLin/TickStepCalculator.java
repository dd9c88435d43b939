/*
 * Picks an axis tick step by powers of ten, aiming at a count near a preferred number clamped to
 * 5–100.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TickStepCalculator {

	public static double computeTickStep(double dataRange, int maxGridSpacingCount) {
		try {

	    	double tempDataRange = Math.max(dataRange, 0.01);
	    	int preferredTickCount = Math.max( Math.min(maxGridSpacingCount,100), 5 );
	    	int maximumNumberOfTicks = 2*preferredTickCount;
	    	int minimumNumberOfTicks = preferredTickCount/2;
	    	double tickStep = 0.01;
	    	int numberOfTicks = (int) (tempDataRange / tickStep);

	    	// For range 7 and max 10, the limits are 20 and 5; 0.01 gives 700 ticks, 0.1 gives 70,
	    	// and 1 gives 7. Since 7 > 5, the step is 1.
	    	while( numberOfTicks > maximumNumberOfTicks ) {
	    		tickStep = 10.0*tickStep;
	    		numberOfTicks = (int) (tempDataRange / tickStep);
	    	}
	    	if( numberOfTicks > minimumNumberOfTicks ) return tickStep;

	    	tickStep = tickStep / 2.0;
	    	numberOfTicks = (int) (tempDataRange / tickStep);

	    	if( numberOfTicks > minimumNumberOfTicks ) return tickStep;

	    	// The step ends at a fifth of the power of ten: halved, then divided by 2.5.
	    	return tickStep/2.5;
	        
	    }catch(Exception s){
		    ExceptionMonitor.add(s);
		    return dataRange/5.0;
	   	}	
	}
}
