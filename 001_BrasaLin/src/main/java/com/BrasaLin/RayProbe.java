/*
 * Copies the layered model at every shot and receiver into memory once, at construction, then
 * answers velocity queries by nearest station and gives mean layer depths. The layer count is the
 * number of consecutive Vel columns, from Vel0, that both tables have. read packs each station
 * into one flat array, which probe and depths index directly.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import java.util.ArrayList;

/**
 * Reads the project's layered velocity model under the stations. Layer 0 lies between the surface (Elev0) and the
 * top of layer 1; layer n has velocity Vel<n> and its top at Elev<n>. A probe takes the model of the nearest station.
 */
public class RayProbe
{
	/** Velocity (m/s) at the last probed point. */
	public float value;
	/**
	 * Each array holds x, y, then Elev<n> at 2 + 2n and Vel<n> at 3 + 2n.
	 */
	protected final ArrayList<double[]> m_shots = new ArrayList<double[]>();
	protected final ArrayList<double[]> m_receivers = new ArrayList<double[]>();
	protected int m_layers;

	public RayProbe(AppContext context)
	{
		m_layers = 0;
		// Stops at the first index missing from either table, so a gap ends the count.
		while(context.shotTable().column_exists(Pecos.getColNameVel(m_layers)) && context.receiverTable().column_exists(Pecos.getColNameVel(m_layers)))
			++m_layers;
		read(context.shotTable(), context.shotParameters(), m_shots);
		read(context.receiverTable(), context.receiverParameters(), m_receivers);
	}

	/** Each station as x, y, then elevation and velocity of each layer. */
	protected void read(Table_Abstract table, ParameterTree parameters, ArrayList<double[]> stations)
	{
		int x = table.column_indexOfColumn(parameters.string_get("x", "X"));
		int y = table.column_indexOfColumn(parameters.string_get("y", "Y"));
		for(int row = 0; row < table.row_count(); ++row)
		{
			double[] station = new double[2 + 2 * m_layers];
			station[0] = table.getDouble(row, x);
			station[1] = table.getDouble(row, y);
			for(int n = 0; n < m_layers; ++n)
			{
				station[2 + 2 * n] = table.getDouble(row, table.column_indexOfColumn(Pecos.getColNameElev(n)));
				station[3 + 2 * n] = table.getDouble(row, table.column_indexOfColumn(Pecos.getColNameVel(n)));
			}
			stations.add(station);
		}
	}

	/** Mean depth below the surface of the top of layers 1.. over the shots and receivers. */
	public float[] depths()
	{
		// Has at least one slot, so a model with fewer than two layers gives a single zero depth.
		float[] depths = new float[Math.max(1, m_layers - 1)];
		int count = m_shots.size() + m_receivers.size();
		for(int n = 1; n < m_layers; ++n)
		{
			for(ArrayList<double[]> stations : java.util.List.of(m_shots, m_receivers))
				for(double[] station : stations)
					depths[n - 1] += (float)((station[2] - station[2 + 2 * n]) / count);
		}
		return depths;
	}

	/** Sets value to the velocity at (x, y, z) under the nearest of the chosen stations. */
	public void probe(double x, double y, double z, boolean shots, boolean receivers)
	{
		double[] nearest = null;
		double best = Double.MAX_VALUE;
		for(ArrayList<double[]> stations : java.util.List.of(shots ? m_shots : new ArrayList<double[]>(), receivers ? m_receivers : new ArrayList<double[]>()))
			for(double[] station : stations)
			{
				// Squared horizontal distance is enough to find the minimum; on a tie the first
				// station is kept.
				double distance = (station[0] - x) * (station[0] - x) + (station[1] - y) * (station[1] - y);
				if(distance < best)
				{
					best = distance;
					nearest = station;
				}
			}
		// With no station chosen or no layers, value keeps its previous result.
		if(nearest == null || m_layers == 0)
			return;
		int layer = 0;
		// Elevations fall with depth, so the point moves down a layer while it is at or below the
		// next top: with tops 90 and 50, z 70 stops in layer 1.
		while(layer + 1 < m_layers && z <= nearest[2 + 2 * (layer + 1)])
			++layer;
		value = (float)nearest[3 + 2 * layer];
	}
}
