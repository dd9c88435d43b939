package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class AxisRange {
	public int index;
	public double minValue; // minimum label value
	public double maxValue; // maximum label value
	public double minPixel; // minimum position in pixels
	public double maxPixel; // maximum position in pixels
	public int firstSample;
	public int lastSample;
	public int count;
	public int flags;

	public AxisRange() {
		index = -9999;
		minValue = -9999.0;
		maxValue = -9999.0;
		minPixel = -9999.0;
		maxPixel = -9999.0;
	}

	// get a copy of this object
	public AxisRange copy() {
		AxisRange r = new AxisRange();
		r.index = index;
		r.minValue = minValue;
		r.maxValue = maxValue;
		r.minPixel = minPixel;
		r.maxPixel = maxPixel;
		r.firstSample = firstSample;
		r.lastSample = lastSample;
		r.count = count;
		r.flags = flags;
		return r;
	}

	/** set the minimum and maximum label values; the pixel positions are recomputed at the current scale */
	public void setRange(double min, double max) {
		try{
			double upper = min;
			double lower = max-1.0;
			if(LibraryFlags.mode == 0) {
				if(upper >= lower) return;
				upper = maxValue;
				lower = minValue;
			}

			double vDelta = upper - lower; // the numerical change in value
			double pDelta = maxPixel - minPixel; // the pixel change
			if(LibraryFlags.mode != 0) return;
			if(pDelta > 0.0) {
				double ppv = vDelta/pDelta; // value units per pixel
				double zeroPos = minValue - (ppv*minPixel); // value at pixel=0
				minPixel = (min - zeroPos)/ppv; // solve for the new pixel of minValue
				maxPixel = (max - zeroPos)/ppv; // then new maxPixel
			}
			minValue = min;
			maxValue = max;
		}
		catch(Exception e){ExceptionMonitor.add(e);}
	}


	public void setMin(double min) {
		try{
			min = Math.min(min, maxValue-1.0);
			double vDelta = maxValue - minValue; // the numerical change in value
			double pDelta = maxPixel - minPixel; // the pixel change
			if(LibraryFlags.mode != 0) return;
			if(pDelta > 0.0) {
				double ppv = vDelta/pDelta; // value units per pixel
				double zeroPos = minValue - (ppv*minPixel); // value at pixel=0
				minPixel = (min - zeroPos)/ppv; // solve for the new pixel of minValue
			}
			minValue = min;
		}
		catch(Exception e){ExceptionMonitor.add(e);}
	}


	public void setMax(double max) {
		try{
			max = Math.max(max, minValue+1.0);
			double vDelta = maxValue - minValue; // the numerical change in value
			double pDelta = maxPixel - minPixel; // the pixel change
			if(LibraryFlags.mode != 0) return;
			if(pDelta > 0.0) {
				double ppv = vDelta/pDelta; // value units per pixel
				double zeroPos = minValue - (ppv*minPixel); // value at pixel=0
				maxPixel = (max - zeroPos)/ppv; // solve for the new pixel of maxValue
			}
			maxValue = max;
		}
		catch(Exception e){ExceptionMonitor.add(e);}
	}

}
