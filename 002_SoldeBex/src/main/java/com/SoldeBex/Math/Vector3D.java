package com.SoldeBex.Math;

import com.SoldeBex.Shared.ExceptionMonitor;

public class Vector3D{

	public double X;
	public double Y;
	public double Z;

	public Vector3D()
    {
        X = 0.0;
        Y = 0.0;
        Z = 0.0;
    }
	
	public void set(double x, double y, double z)
    {
        X = x;
        Y = y;
        Z = z;
    }

	
	//Renormalizes the vector
	public void normalize()
	{
		try
		{
			//Leave vectors that are too short to normalize unchanged
			double dist = X*X + Y*Y + Z*Z;
			// Squared length below 1e-20, i.e. length below 1e-10.
			if (dist < 0.00000000000000000001)
				return;
			else
				dist = Math.sqrt(dist);
			X /= dist;
			Y /= dist;
			Z /= dist;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//cross product between two vectors
	public void crossProduct(Vector3D v1, Vector3D v2)
	{
		// This must not be v1 or v2, since X and Y are overwritten before the later components
		// read them.
		try
		{
			X = v1.Y*v2.Z - v1.Z*v2.Y;
			Y = v1.Z*v2.X - v1.X*v2.Z;
			Z = v1.X*v2.Y - v1.Y*v2.X;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//component-wise product of two vectors
	public void componentProduct(Vector3D v1, Vector3D v2)
	{
		try
		{
			X = v1.X * v2.X;
			Y = v1.Y * v2.Y;
			Z = v1.Z * v2.Z;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

}
