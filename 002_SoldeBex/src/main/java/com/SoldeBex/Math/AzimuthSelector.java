package com.SoldeBex.Math;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Accepts azimuths, in radians, within half the opening angle of the direction, and optionally of
 * the opposite direction.
 */
public class AzimuthSelector
{
	protected boolean m_symmetric;
	protected double m_direction;
	protected double m_angle;
	
	//Direction vectors
	protected double m_dx1;
	protected double m_dy1;
	protected double m_dx2;
	protected double m_dy2;
	
	protected double m_minAllowed;
	
	public AzimuthSelector()
	{
		m_symmetric = false;
		m_direction = 0.0;
		m_angle = 0.0;
		m_minAllowed = 0.0;
		// Default is direction 0, a 1-radian opening angle, symmetric.
		setLimits(0.0,1.0,true);
	}

	public void removeTraces(Ensemble ensemble) {}
	
	public boolean accept(double azimuth)
	{
		try
		{
			//First check the dot product with the direction vector
			double d1 = Math.cos(azimuth)*m_dx1 + Math.sin(azimuth)*m_dy1;
			// For unit vectors the dot product is the cosine of the angular gap, so this accepts
			// gaps up to half the angle.
			if (d1 >= m_minAllowed)
				return true;
			if (m_symmetric == true)
			{
				//Try the opposite direction vector
				double d2 = Math.cos(azimuth)*m_dx2 + Math.sin(azimuth)*m_dy2;
				if (d2 >= m_minAllowed)
					return true;
			}
			return false;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return false;
	}
	
	//Sets the direction and opening angle of this selector
	public void setLimits(double direction, double angle, boolean symmetric)
	{
		try
		{
			m_symmetric = symmetric;
			m_direction = direction;
			m_angle = angle;
			
			//Clip the angle to be less than Pi and greater than zero
			m_angle = Math.max(m_angle,0.001);
			m_angle = Math.min(m_angle,Math.PI - 0.001);
			// Example: angle PI/2 gives cos(PI/4) ≈ 0.707, accepting azimuths within 45 degrees.
			m_minAllowed = Math.cos(0.5*m_angle);	//The min allowed dot product, for +- half the angle
			
			while (m_direction > Math.PI*2.0) m_direction -= Math.PI*2.0;
			while (m_direction < 0.0) m_direction += Math.PI*2.0;
			
			//Set the direction vector
			m_dx1 = Math.cos(m_direction);
			m_dy1 = Math.sin(m_direction);
			m_dx2 = Math.cos(m_direction + Math.PI);
			m_dy2 = Math.sin(m_direction + Math.PI);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
