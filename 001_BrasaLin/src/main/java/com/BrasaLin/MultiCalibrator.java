/*
 * Predicts first-break times for TraceCalibrator from a three-layer model. apply copies the
 * velocities into two LayerModel objects, one under the shot and one under the receiver, and fixes
 * the second layer's thickness. time then sets each trace's first-layer thickness from its
 * station's elevation and keeps the earliest of the direct arrival and the two head waves. apply
 * must run before time, because time relies on the layer models that apply prepares.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Pecos;

/**
 * Three flat layers: velocities are their velocities (m/s) from the top, elevations[1] and elevations[2] the elevations (m) of
 * the bottoms of the first and second. The first break is the earliest of the direct wave and the head waves along
 * the two refractors, each under the trace's shot and receiver (elevation: their station's surface elevation).
 */
public class MultiCalibrator extends TraceCalibrator
{
	public double[] velocities = new double[3];
	public double[] elevations = new double[3];

	protected final LayerModel m_shot = new LayerModel();
	protected final LayerModel m_receiver = new LayerModel();

	@Override
	public void apply(ITraceTable table, ProgressListener listener)
	{
		for(LayerModel model : new LayerModel[] {m_shot, m_receiver})
		{
			model.lastLayer = 2;
			System.arraycopy(velocities, 0, model.velocities, 0, 3);
			// The second layer spans the gap between the two refractors, the same for every trace:
			// 300 m over 100 m gives 200 m.
			model.thicknesses[1] = elevations[1] - elevations[2];
		}
		super.apply(table, listener);
	}

	@Override
	protected double time(ITraceTable table, long row, double offset)
	{
		AppContext context = AppContext.getInstance();
		// The first-layer thickness is the station's surface elevation minus the first refractor:
		// a 350 m surface over a 300 m refractor gives 50 m.
		m_shot.thicknesses[0] = elevation(table, row, Tools_Ensemble.SHOT, context.shotTable(), context.shotIndexMap()) - elevations[1];
		m_receiver.thicknesses[0] = elevation(table, row, Tools_Ensemble.RECEIVER, context.receiverTable(), context.receiverIndexMap()) - elevations[1];
		// Direct wave in milliseconds: a 1000 m offset at 2000 m/s gives 500 ms.
		double time = 1000.0 * offset / velocities[0];
		for(int layer = 1; layer <= 2; ++layer)
			time = Math.min(time, 1000.0 * offset / velocities[layer] + m_shot.delay(layer) + m_receiver.delay(layer));
		return time;
	}

	/** The surface elevation of the trace's station (found by the ID in the trace column). */
	static protected double elevation(ITraceTable table, long row, String column, Table_Abstract stations, HashMap_Integer rows)
	{
		String elevation = Pecos.getColNameElev(0);
		if(!table.column_exists(column) || !stations.column_exists(elevation))
			throw new IllegalStateException("No " + column + " column in the traces or no " + elevation + " column in its table");
		// rows maps the station ID read from the trace to its row in stations; a negative row
		// means the ID is missing.
		int station = rows.get(table.getInt(row, table.column_indexOfColumn(column)));
		if(station < 0)
			throw new IllegalStateException(column + " " + table.getInt(row, table.column_indexOfColumn(column)) + " is not in its table");
		return stations.getDouble(station, stations.column_indexOfColumn(elevation));
	}
}
