/*
 * Each pass needs this order: preparePass on the model and on every copy, addRay on the copies for
 * each pick's residual, mergeInto the model, then adjustParameters and update. update is needed
 * because adjustParameters, scale and syncValues change only the velocities, while traveltime and
 * the next adjustParameters read the slowness. Copies share station coordinates, history and
 * loaded layers but own their grid, delays and update arrays. A positive residual raises slowness
 * and delays, so it must be the observed pick minus traveltime. publish hands the stats to
 * AppContext as the pending results.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.GridSmoother;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The model of a first-break traveltime inversion (ShotFitTask, ChannelOptimizer, ShotPatternTask) and the pending
 * results of the fit: the fitted value per station ID. A pick is modelled as shot delay + receiver delay + the time
 * along the straight ray between them through a map of velocities (one node layer). Each pass the workers' copies
 * collect updates (half of a ray's residual spread along it as slowness, a quarter to each station's delay), which
 * adjustParameters applies.
 */
public class FitContext
{
	/**
	 * Filled by publish from the stats and emptied by shotsUpdated.
	 */
	public HashMap_Integers<Double> shotValues = new HashMap_Integers<Double>();
	public HashMap_Integers<Double> receiverValues = new HashMap_Integers<Double>();

	/** Each station's results of the last run (mean delay estimate, mean squared residual), by station ID. */
	public HashMap_Integers<CellValue> shotStats = new HashMap_Integers<CellValue>();
	public HashMap_Integers<CellValue> receiverStats = new HashMap_Integers<CellValue>();
	/** The share (%) of the collected updates that adjustParameters applies. */
	public float dampingPercent = 100.0f;
	/** Station delay times (ms) by table row. */
	public float[] shotDelays;
	/**
	 * Indexed by receiver table row. Both delay arrays start at 0, and only adjustParameters with
	 * mode 0 changes them.
	 */
	public float[] receiverDelays;

	/**
	 * Station coordinates by table row, filled by the first constructor; copies share these
	 * arrays, and the shown code never writes them again.
	 */
	protected double[] m_shotX;
	protected double[] m_shotY;
	protected double[] m_receiverX;
	protected double[] m_receiverY;
	/**
	 * Per-row sums of quarter residuals and their ray counts: addRay collects them and
	 * adjustParameters divides one by the other. Each copy has its own.
	 */
	protected float[] m_shotUpdates;
	protected int[] m_shotCounts;
	protected float[] m_receiverUpdates;
	protected int[] m_receiverCounts;
	/**
	 * Null when the estimator could not supply a history; finish then skips its note.
	 */
	protected History m_history;
	/** Node values loaded from outside tables, by key; NaN where no point fell. */
	protected HashMap<String, float[][]> m_layers = new HashMap<String, float[][]>();

	/**
	 * The fitted grid (written by GridFileWriter): nodes along X, Y and Z from the origin, turned by angle, with four
	 * volumes and three membranes (surfaces) of node values indexed [i][j][k] and [i][j]. The inversion uses one node
	 * layer (k = 0) and angle 0; its volumes: velocity (m/s), slowness (ms/m), update sum and ray length (m).
	 */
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

	/**
	 * A model of the open project's stations (X and Y: the columns the tables' parameters name "x" and "y"): nodes
	 * nodeSpacing apart around them, all at the velocity, and no station delays. Its history is the project's.
	 */
	public FitContext(AppContext context, double nodeSpacing, float velocity)
	{
		// When the named column is not found (negative index), column() leaves all those
		// coordinates at 0.
		m_shotX = column(context.shotTable(), context.shotParameters().string_get("x", "X"));
		m_shotY = column(context.shotTable(), context.shotParameters().string_get("y", "Y"));
		m_receiverX = column(context.receiverTable(), context.receiverParameters().string_get("x", "X"));
		m_receiverY = column(context.receiverTable(), context.receiverParameters().string_get("y", "Y"));
		shotDelays = new float[m_shotX.length];
		receiverDelays = new float[m_receiverX.length];
		m_shotUpdates = new float[m_shotX.length];
		m_shotCounts = new int[m_shotX.length];
		m_receiverUpdates = new float[m_receiverX.length];
		m_receiverCounts = new int[m_receiverX.length];
		double[] x = range(m_shotX, m_receiverX);
		double[] y = range(m_shotY, m_receiverY);
		// Spacings below 1 m are raised to 1, which keeps the node counts and ray step counts
		// bounded.
		nodeSpacing = Math.max(nodeSpacing, 1.0);
		// The first node lies one spacing below the smallest coordinate, and the 3 extra nodes put
		// the last one above the largest. Example: x from 0 to 950 at 100 m gives origin -100 and
		// 3 + 9 = 12 nodes, reaching 1000.
		resize(x[0] - nodeSpacing, y[0] - nodeSpacing, 3 + (int)((x[1] - x[0]) / nodeSpacing), 3 + (int)((y[1] - y[0]) / nodeSpacing), nodeSpacing);
		// Only volume 0 is set here; update then derives the slowness from it.
		for(float[][] plane : volumes[0])
			for(float[] line : plane)
				line[0] = velocity;
		update();
		// A missing history is logged and left null instead of stopping construction.
		try
		{
			m_history = AppContext.getEstimator().getHistory();
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/** A worker's copy: the same stations and model, its own updates. */
	public FitContext(FitContext model)
	{
		m_shotX = model.m_shotX;
		m_shotY = model.m_shotY;
		m_receiverX = model.m_receiverX;
		m_receiverY = model.m_receiverY;
		m_history = model.m_history;
		// These objects are shared, not copied, so loadValues on any copy is seen by all copies;
		// only the update arrays are new.
		m_layers = model.m_layers;
		m_shotUpdates = new float[m_shotX.length];
		m_shotCounts = new int[m_shotX.length];
		m_receiverUpdates = new float[m_receiverX.length];
		m_receiverCounts = new int[m_receiverX.length];
		// Here copyFrom sees nodeCountX 0 and a null volume, so it resizes to the model's grid.
		copyFrom(model);
	}

	protected static double[] column(Table_Abstract table, String name)
	{
		int column = table.column_indexOfColumn(name);
		// The array always has row_count entries, and they stay 0 when the column is missing.
		double[] values = new double[table.row_count()];
		for(int row = 0; column >= 0 && row < values.length; ++row)
			values[row] = table.getDouble(row, column);
		return values;
	}

	protected static double[] range(double[] first, double[] second)
	{
		double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};
		for(double[] values : new double[][] {first, second})
			for(double value : values)
			{
				range[0] = Math.min(range[0], value);
				range[1] = Math.max(range[1], value);
			}
		// With no stations at all the minimum stays above the maximum, so {0, 0} is returned
		// instead.
		return range[0] <= range[1] ? range : new double[] {0.0, 0.0};
	}

	/** A grid of nx by ny nodes of one layer from the origin, all values 0. */
	protected void resize(double x0, double y0, int nx, int ny, double spacing)
	{
		originX = x0;
		originY = y0;
		nodeCountX = nx;
		nodeCountY = ny;
		nodeCountZ = 1;
		nodeSpacing = spacing;
		// All four volumes are replaced and their old values dropped; the membranes and
		// nodeSpacingZ are left as they were.
		for(int volume = 0; volume < volumes.length; ++volume)
			volumes[volume] = new float[nx][ny][1];
	}

	public History getHistory()
	{
		return m_history;
	}

	protected int nodeX(double x)
	{
		// Rounds to the nearest node and clamps to the grid, so points outside it map to an edge
		// node. With origin -100 and spacing 100, x 149 gives round(2.49) = 2, and x -500 gives 0.
		return Math.min(Math.max((int)Math.round((x - originX) / nodeSpacing), 0), nodeCountX - 1);
	}

	protected int nodeY(double y)
	{
		return Math.min(Math.max((int)Math.round((y - originY) / nodeSpacing), 0), nodeCountY - 1);
	}

	/** The ray from the shot to the receiver in steps of at most half a node: [step length, node x, node y of each step]. */
	protected double[] ray(int shotRow, int receiverRow)
	{
		double dx = m_receiverX[receiverRow] - m_shotX[shotRow];
		double dy = m_receiverY[receiverRow] - m_shotY[shotRow];
		double length = Math.sqrt(dx * dx + dy * dy);
		// The ray gets at least one step, and enough steps that each is at most half a spacing:
		// 250 m at 100 m spacing gives ceil(5) = 5 steps of 50 m.
		int steps = Math.max(1, (int)Math.ceil(2.0 * length / nodeSpacing));
		double[] ray = new double[1 + 2 * steps];
		ray[0] = length / steps;
		for(int step = 0; step < steps; ++step)
		{
			// Each step is sampled at its midpoint, so the ray's end points themselves are never
			// sampled.
			double t = (step + 0.5) / steps;
			ray[1 + 2 * step] = nodeX(m_shotX[shotRow] + t * dx);
			ray[2 + 2 * step] = nodeY(m_shotY[shotRow] + t * dy);
		}
		return ray;
	}

	/** The predicted pick (ms): both delays plus the ray's time through the slowness. */
	public float traveltime(int shotRow, int receiverRow)
	{
		double[] ray = ray(shotRow, receiverRow);
		double time = shotDelays[shotRow] + receiverDelays[receiverRow];
		for(int step = 1; step < ray.length; step += 2)
			time += ray[0] * volumes[1][(int)ray[step]][(int)ray[step + 1]][0];
		return (float)time;
	}

	/** Collects a ray's update: half the residual as an even slowness change along it, a quarter to each station. */
	public void addRay(int shotRow, int receiverRow, float residual)
	{
		double[] ray = ray(shotRow, receiverRow);
		// ray.length / 2 is the step count, since the length is 1 + 2n and the division is
		// integer, so this is the whole ray length.
		double length = ray[0] * (ray.length / 2);
		// Spreading 0.5 × residual / length per metre makes the ray's summed slowness change
		// exactly half the residual: 10 ms over 500 m gives 0.01 ms/m. A zero-length ray, with
		// shot on receiver, adds none.
		double slowness = length > 0.0 ? 0.5 * residual / length : 0.0;
		for(int step = 1; step < ray.length; step += 2)
		{
			// Volume 2 collects the change times the step length and volume 3 the step length, so
			// their ratio is the length-weighted mean change.
			volumes[2][(int)ray[step]][(int)ray[step + 1]][0] += (float)(slowness * ray[0]);
			volumes[3][(int)ray[step]][(int)ray[step + 1]][0] += (float)ray[0];
		}
		// The other half of the residual is split evenly between the two station delays.
		m_shotUpdates[shotRow] += 0.25f * residual;
		++m_shotCounts[shotRow];
		m_receiverUpdates[receiverRow] += 0.25f * residual;
		++m_receiverCounts[receiverRow];
	}

	/** Starts a pass: clears the collected updates. */
	public void preparePass()
	{
		// preparePass must run before each pass's addRay calls, on the model and on every copy,
		// since copyFrom does not clear updates and earlier passes would otherwise add in again.
		for(int volume = 2; volume <= 3; ++volume)
			for(float[][] plane : volumes[volume])
				for(float[] line : plane)
					line[0] = 0.0f;
		Arrays.fill(m_shotUpdates, 0.0f);
		Arrays.fill(m_shotCounts, 0);
		Arrays.fill(m_receiverUpdates, 0.0f);
		Arrays.fill(m_receiverCounts, 0);
	}

	/** Takes the model's grid, velocities, delays and damping; not its updates. */
	public void copyFrom(FitContext model)
	{
		// The grid is resized only when the node counts differ or the volumes were never built;
		// otherwise the arrays are reused and only velocity and slowness are overwritten.
		if(nodeCountX != model.nodeCountX || nodeCountY != model.nodeCountY || volumes[0] == null)
			resize(model.originX, model.originY, model.nodeCountX, model.nodeCountY, model.nodeSpacing);
		originX = model.originX;
		originY = model.originY;
		nodeSpacing = model.nodeSpacing;
		nodeSpacingZ = model.nodeSpacingZ;
		for(int volume = 0; volume <= 1; ++volume)
			for(int i = 0; i < nodeCountX; ++i)
				for(int j = 0; j < nodeCountY; ++j)
					volumes[volume][i][j][0] = model.volumes[volume][i][j][0];
		// The delays are cloned so that a worker's copy never changes the model's delays.
		shotDelays = model.shotDelays.clone();
		receiverDelays = model.receiverDelays.clone();
		dampingPercent = model.dampingPercent;
	}

	/** Adds this copy's collected updates to the model's. */
	public void mergeInto(FitContext model)
	{
		// The loops use this copy's node and station counts, so the model must have the same ones.
		// Call this after the copy's pass and before the model's adjustParameters.
		for(int volume = 2; volume <= 3; ++volume)
			for(int i = 0; i < nodeCountX; ++i)
				for(int j = 0; j < nodeCountY; ++j)
					model.volumes[volume][i][j][0] += volumes[volume][i][j][0];
		for(int row = 0; row < m_shotUpdates.length; ++row)
		{
			model.m_shotUpdates[row] += m_shotUpdates[row];
			model.m_shotCounts[row] += m_shotCounts[row];
		}
		for(int row = 0; row < m_receiverUpdates.length; ++row)
		{
			model.m_receiverUpdates[row] += m_receiverUpdates[row];
			model.m_receiverCounts[row] += m_receiverCounts[row];
		}
	}

	/**
	 * Applies dampingPercent of the collected updates. A node's slowness change is blend times its own mean update plus
	 * (1 - blend) times the mean over the nodes within window, box-smoothed; only nodes whose rays add up to
	 * minCoverage node spacings change, and their velocity stays within [lower, upper] times the old one. With mode 0
	 * the station delays take their mean update too; mode 1 holds them. (pass of passCount: the caller's schedule,
	 * already in its arguments.)
	 */
	public void adjustParameters(int window, int mode, float upper, float lower, float blend, int passCount, int pass, float minCoverage)
	{
		// The smoothed copies of volumes 2 and 3 are kept apart from the raw volumes, which still
		// give each node's own mean.
		float[][] sums = new float[nodeCountX][nodeCountY];
		float[][] lengths = new float[nodeCountX][nodeCountY];
		for(int i = 0; i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
			{
				sums[i][j] = volumes[2][i][j][0];
				lengths[i][j] = volumes[3][i][j][0];
			}
		GridSmoother smoother = new GridSmoother();
		smoother.smooth(sums, window);
		smoother.smooth(lengths, window);
		double damping = dampingPercent / 100.0;
		for(int i = 0; i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
			{
				float length = volumes[3][i][j][0];
				// A node needs positive ray length of at least minCoverage spacings to change;
				// with spacing 100 and minCoverage 2 it needs 200 m.
				if(length <= 0.0f || length < minCoverage * nodeSpacing)
					continue;
				// Example: with blend 0.5, an own mean of 2/200 = 0.01 and a smoothed mean of
				// 0.02, the change is 0.015 ms/m.
				double change = blend * volumes[2][i][j][0] / length + (1.0 - blend) * sums[i][j] / lengths[i][j];
				float velocity = volumes[0][i][j][0];
				// The slowness is read from volume 1, so update must have run since the last
				// change to the velocities.
				double slowness = volumes[1][i][j][0] + damping * change;
				// The new velocity, 1000 / slowness, is clamped to lower and upper times the old
				// one, and a non-positive slowness gives upper times the old one. Example: 2000
				// m/s is 0.5 ms/m; adding 0.1 gives 0.6, or 1666.7 m/s, which is kept when lower ≤
				// 0.83.
				volumes[0][i][j][0] = slowness > 0.0 ? (float)Math.min(Math.max(1000.0 / slowness, lower * velocity), upper * velocity) : upper * velocity;
			}
		// Every non-zero mode returns here, not only mode 1.
		if(mode != 0)
			return;

		// Each delay moves by its mean quarter-residual times the damping; stations without rays
		// in this pass keep their delay.
		for(int row = 0; row < shotDelays.length; ++row)
			if(m_shotCounts[row] > 0)
				shotDelays[row] += (float)(damping * m_shotUpdates[row] / m_shotCounts[row]);
		for(int row = 0; row < receiverDelays.length; ++row)
			if(m_receiverCounts[row] > 0)
				receiverDelays[row] += (float)(damping * m_receiverUpdates[row] / m_receiverCounts[row]);
	}

	/** The solution as delivered: a copy whose velocities are the mean over each node and its neighbours. */
	public FitContext currentSolution()
	{
		// The copy shares the station data and layers; only its velocities are then replaced and
		// its slowness rebuilt.
		FitContext solution = new FitContext(this);
		float[][] velocities = new float[nodeCountX][nodeCountY];
		for(int i = 0; i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
				velocities[i][j] = volumes[0][i][j][0];
		new GridSmoother().smooth(velocities, 1);
		for(int i = 0; i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
				solution.volumes[0][i][j][0] = velocities[i][j];
		// update runs on the copy alone, so this model's volumes stay unsmoothed.
		solution.update();
		return solution;
	}

	/** Multiplies the velocities. */
	public void scale(float factor)
	{
		// The slowness is not rescaled here; call update before traveltime or adjustParameters.
		for(float[][] plane : volumes[0])
			for(float[] line : plane)
				line[0] *= factor;
	}

	/** Derives the slowness (ms/m) from the velocities. */
	public void update()
	{
		// All of volume 1 is rebuilt from volume 0; resetGrid calls this itself, while
		// adjustParameters, scale and syncValues leave it to the caller.
		for(int i = 0; i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
				volumes[1][i][j][0] = 1000.0f / volumes[0][i][j][0];
	}

	/** Takes the node values of key from the table's points (x, y, value columns): a node's value is the mean of the points nearest to it. */
	public void loadValues(String key, Table_Abstract table, String xColumn, String yColumn, String valueColumn)
	{
		double[] x = column(table, xColumn);
		double[] y = column(table, yColumn);
		double[] values = column(table, valueColumn);
		float[][] sums = new float[nodeCountX][nodeCountY];
		float[][] layer = new float[nodeCountX][nodeCountY];
		for(int row = 0; row < values.length; ++row)
		{
			// Each point goes to its nearest node with clamping, so points outside the grid pile
			// up on edge nodes.
			sums[nodeX(x[row])][nodeY(y[row])] += values[row];
			// layer first counts the points at each node and is then overwritten with their mean.
			++layer[nodeX(x[row])][nodeY(y[row])];
		}
		for(int i = 0; i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
				layer[i][j] = layer[i][j] > 0.0f ? sums[i][j] / layer[i][j] : Float.NaN;
		// An earlier layer under the same key is replaced, and every copy sees the new one.
		m_layers.put(key, layer);
	}

	/** Pulls the velocities toward the loaded values: v += w (value - v) on the nodes that have both, w the weight layer's value within [0, 1]. */
	public void syncValues(String valueKey, String weightKey)
	{
		float[][] values = m_layers.get(valueKey);
		float[][] weights = m_layers.get(weightKey);
		// When either key was never loaded the loop does not run and nothing changes.
		for(int i = 0; values != null && weights != null && i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
				if(!Float.isNaN(values[i][j]) && !Float.isNaN(weights[i][j]))
					volumes[0][i][j][0] += Math.min(Math.max(weights[i][j], 0.0f), 1.0f) * (values[i][j] - volumes[0][i][j][0]);
	}

	/** Moves the model onto nodes spacing apart over the same area, each taking the velocity of the old node nearest to it; spacingZ is the vertical node spacing. */
	public void resetGrid(float spacing, float spacingZ)
	{
		// The copy keeps the old grid and velocities to sample from, because resize replaces the
		// arrays.
		FitContext old = new FitContext(this);
		// The node counts keep the old extent: 12 nodes at 100 m regridded at 50 m gives 1 + 11 ×
		// 100 / 50 = 23 nodes.
		resize(originX, originY, 1 + (int)((nodeCountX - 1) * nodeSpacing / spacing), 1 + (int)((nodeCountY - 1) * nodeSpacing / spacing), spacing);
		nodeSpacingZ = spacingZ;
		for(int i = 0; i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
				volumes[0][i][j][0] = old.volumes[0][old.nodeX(originX + i * spacing)][old.nodeY(originY + j * spacing)][0];
		update();
	}

	/** Ends a run: notes the velocity range of the nodes the rays reached in the history. */
	public void finish()
	{
		float min = Float.MAX_VALUE;
		float max = 0.0f;
		for(int i = 0; i < nodeCountX; ++i)
			for(int j = 0; j < nodeCountY; ++j)
				if(volumes[3][i][j][0] > 0.0f)
				{
					min = Math.min(min, volumes[0][i][j][0]);
					max = Math.max(max, volumes[0][i][j][0]);
				}
		// max stays 0 when no node was reached, and then nothing is noted.
		if(m_history != null && max > 0.0f)
			m_history.add("Model velocity " + min + " to " + max + " m/s");
	}

	/** Makes the stations' values pending results of the program's fit. */
	public void publish()
	{
		for(CellValue cell : shotStats.getValues())
			shotValues.put(cell.value, cell.key);
		for(CellValue cell : receiverStats.getValues())
			receiverValues.put(cell.value, cell.key);
		// This context replaces any earlier one as AppContext's current fit.
		AppContext.getInstance().m_fitContext = this;
	}

	/** The shot table now holds the fitted shot values: they are no longer pending. */
	public void shotsUpdated()
	{
		shotValues.clear();
	}

	/**
	 * Counterpart of shotsUpdated: the receiver table now holds the fitted receiver values, which
	 * are no longer pending.
	 */
	public void receiversUpdated()
	{
		receiverValues.clear();
	}
}
