package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;

/** The pending results of a shot/receiver fit: the fitted value per station ID. */
public class FitContext
{
	public HashMap_Integers<Double> shotValues = new HashMap_Integers<Double>();
	public HashMap_Integers<Double> receiverValues = new HashMap_Integers<Double>();

	/** The fitted grid (written by GridFileWriter): nodes along X, Y and Z from the origin, turned by angle, with four volumes and three membranes (surfaces) of node values indexed [i][j][k] and [i][j]. */
	public int nodeCountX;
	public int nodeCountY;
	public int nodeCountZ;
	public double originX;
	public double originY;
	public double originZ;
	public double nodeSpacing;
	public double nodeSpacingZ;
	public double angle;
	public float[][][][] volumes = new float[4][][][];
	public float[][][] membranes = new float[3][][];

	public int getNodeCountX()					{ return nodeCountX;	}
	public int getNodeCountY()					{ return nodeCountY;	}
	public int getNodeCountZ()					{ return nodeCountZ;	}
	public double getOriginX()					{ return originX;		}
	public double getOriginY()					{ return originY;		}
	public double getOriginZ()					{ return originZ;		}
	public double getNodeSpacing()				{ return nodeSpacing;	}
	public double getNodeSpacingZ()				{ return nodeSpacingZ;	}
	public double getAngle()					{ return angle;			}
	public float[][][] getFirstVolume()			{ return volumes[0];	}
	public float[][][] getSecondVolume()		{ return volumes[1];	}
	public float[][][] getThirdVolume()			{ return volumes[2];	}
	public float[][][] getFourthVolume()		{ return volumes[3];	}
	public float[][] getFirstMembrane()			{ return membranes[0];	}
	public float[][] getSecondMembrane()		{ return membranes[1];	}
	public float[][] getThirdMembrane()			{ return membranes[2];	}

	/** The shot table now holds the fitted shot values: they are no longer pending. */
	public void shotsUpdated()
	{
		shotValues.clear();
	}

	public void receiversUpdated()
	{
		receiverValues.clear();
	}
}
