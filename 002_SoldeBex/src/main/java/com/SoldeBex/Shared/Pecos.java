/*
 * Static names shared by the refraction-statics tables. Each column name is a fixed prefix
 * followed by the layer number, so getColNameVel(2) gives "Vel2" and getConvWave_DT(1) gives
 * "ConvWaveDT1"; Pattern and SPS are navigator item types, and MaxQueryRowCount is the query row
 * limit.
 */
package com.SoldeBex.Shared;

/** Names shared by the refraction-statics tables: per-layer column names, navigator item types, query limit. */
public class Pecos
{
	static public final int MaxQueryRowCount = 10000000;

	static public final String Pattern = "Pattern";
	static public final String SPS = "SPS";

	static public String getColNameVel(int layer)
	{
		return "Vel" + layer;
	}

	static public String getColNameDT(int layer)
	{
		return "DT" + layer;
	}

	static public String getColNameElev(int layer)
	{
		return "Elev" + layer;
	}

	static public String getColNameError(int layer)
	{
		return "Error" + layer;
	}

	static public String getColNameCount(int layer)
	{
		return "Count" + layer;
	}

	static public String getColNameMaxOff(int layer)
	{
		return "MaxOff" + layer;
	}

	static public String getColNameDtAnisMag(int layer)
	{
		return "DtAnisMag" + layer;
	}

	static public String getColNameDtAnisAz(int layer)
	{
		return "DtAnisAz" + layer;
	}

	static public String getConvWave_DT(int layer)
	{
		return "ConvWaveDT" + layer;
	}

	static public String getConvWave_Vel(int layer)
	{
		return "ConvWaveVel" + layer;
	}
}
