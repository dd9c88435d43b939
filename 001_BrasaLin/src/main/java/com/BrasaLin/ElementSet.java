/*
 * Keeps one station table's per-row data for the ray computation: positions, rejects and an ID map
 * from update, plus [row][sector] arrays of corrections, calibration sums and working values.
 * Sector arrays have sectorCount + 1 columns, so sector numbers 1 to sectorCount index them
 * directly and column 0 is unused. A pass calls reset and fills the public sums, which nothing
 * here adds to. It then runs average or loadLine and applyLine, commit writes the results into the
 * table, and applyModifications turns the dirty flags into the project's unsaved state.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Pecos;

import java.util.Arrays;
import java.util.function.IntFunction;

/**
 * The stations of one table (shots or receivers) as the ray generation uses them: ID -> row, positions and
 * rejects (columns named by the table's parameters "x", "y", "reject"), and the per-sector delay-time columns.
 */
public class ElementSet
{
	/**
	 * update, applyOffset and commit change this table in place.
	 */
	public Table_Abstract timeTable;
	public ParameterTree parameters;
	public int sectorCount;

	/** Largest delay time (ms, either sign) update keeps. */
	public double rangeLimit = 1600.0;

	/**
	 * Rebuilt from the table's IDs on every update.
	 */
	public HashMap_Integer indexByNumber;
	/**
	 * Aligned with the rows as counted at the last update; rows added to the table later have no
	 * entry here until update runs again.
	 */
	public boolean[] rejected;
	public double[] x;
	public double[] y;
	/**
	 * update and applyOffset set these flags, and applyModifications reads and clears them.
	 */
	public boolean delayTimesDirty = false;
	public boolean velocitiesDirty = false;
	/** The stations' pick counts (Count<sector>) and pick errors (Err<sector>) changed. */
	public boolean picksChanged = false;
	public boolean statsChanged = false;

	/** Time corrections (ms) added to the picks, [row][sector]: base from the sample set (shots' uphole times), extra from the reference statics. */
	public float[][] baseCorrection;
	public float[][] extraCorrection;
	/** The sums a calibration pass collects, [row][sector]. */
	public float[][] weightedSum;
	public float[][] weightSum;
	public float[][] errorSum;
	public float[][] sampleCount;
	/** The calibration's working values, [row][sector] as reset reads them: velocity (m/s), delay time (ms), its anisotropy (ms, radians). */
	protected float[][] m_velocities;
	protected float[][] m_delays;
	protected float[][] m_anisotropyMagnitudes;
	protected float[][] m_anisotropyAzimuths;
	protected float[] m_meanDelays;

	public ElementSet(Table_Abstract table, ParameterTree parameters, int sectorCount)
	{
		timeTable = table;
		this.parameters = parameters;
		this.sectorCount = sectorCount;
		// With keepValues true, update only reads positions and rejects, so no delay time is
		// clipped during construction.
		update(true);
	}

	/** The project's shots and receivers, in that order. */
	static public ElementSet[] stations(int sectorCount)
	{
		AppContext context = AppContext.getInstance();
		// Index 0 always holds the shots and index 1 the receivers.
		return new ElementSet[] {new ElementSet(context.shotTable(), context.shotParameters(), sectorCount), new ElementSet(context.receiverTable(), context.receiverParameters(), sectorCount)};
	}

	/** Reads the IDs, positions and rejects again; unless keepValues, delay times beyond rangeLimit are cut to it. */
	public void update(boolean keepValues)
	{
		int rows = timeTable.row_count();
		// Column names come from the table's parameters, with X, Y and Reject when unset. A
		// missing column gives an index below 0, so positions read as 0 and no station is
		// rejected.
		int xColumn = timeTable.column_indexOfColumn(parameters.string_get("x", "X"));
		int yColumn = timeTable.column_indexOfColumn(parameters.string_get("y", "Y"));
		int rejectColumn = timeTable.column_indexOfColumn(parameters.string_get("reject", "Reject"));

		indexByNumber = timeTable.createMapID();
		rejected = new boolean[rows];
		x = new double[rows];
		y = new double[rows];
		for(int row = 0; row < rows; ++row)
		{
			x[row] = xColumn >= 0 ? timeTable.getDouble(row, xColumn) : 0.0;
			y[row] = yColumn >= 0 ? timeTable.getDouble(row, yColumn) : 0.0;
			rejected[row] = rejectColumn >= 0 && timeTable.getBool(row, rejectColumn);
		}

		if(keepValues)
			return;

		for(int sector = 1; sector <= sectorCount; ++sector)
		{
			int column = timeTable.column_indexOfColumn(Pecos.getColNameDT(sector));
			for(int row = 0; column >= 0 && row < rows; ++row)
			{
				double value = timeTable.getDouble(row, column);
				// Example with rangeLimit 1600: -2000 becomes -1600 and 1700 becomes 1600, while
				// exactly 1600 is kept.
				if(Math.abs(value) > rangeLimit)
				{
					timeTable.putDouble(row, column, Math.signum(value) * rangeLimit);
					delayTimesDirty = true;
				}
			}
		}
	}

	/** The mean delay time of the sector over the stations not rejected (0 when there is none). */
	public double getMeanDelay(int sector)
	{
		int column = timeTable.column_indexOfColumn(Pecos.getColNameDT(sector));
		double sum = 0.0;
		int count = 0;
		// Rejected stations are left out of both the sum and the count: delays 10 and 20 plus a
		// rejected 30 give a mean of 15.
		for(int row = 0; column >= 0 && row < timeTable.row_count(); ++row)
			if(!rejected[row])
			{
				sum += timeTable.getDouble(row, column);
				++count;
			}

		return count > 0 ? sum / count : 0.0;
	}

	/** Adds the shift to the sector's delay time of every station. */
	public void applyOffset(int sector, double shift)
	{
		int column = timeTable.column_indexOfColumn(Pecos.getColNameDT(sector));
		// Every station shifts, rejected ones included, unlike getMeanDelay.
		for(int row = 0; column >= 0 && row < timeTable.row_count(); ++row)
			timeTable.putDouble(row, column, timeTable.getDouble(row, column) + shift);
		delayTimesDirty = true;
	}

	/**
	 * Starts a calibration pass: clears the sums and, unless keepValues, reads each sector's velocities (Vel<sector>),
	 * delay times (DT<sector>) and their anisotropy (DtAnisMag/DtAnisAz<sector>); a missing column reads as zeros.
	 */
	public void reset(boolean keepValues)
	{
		int rows = timeTable.row_count();
		// The sums are always new zeroed arrays, even when keepValues is set.
		weightedSum = new float[rows][sectorCount + 1];
		weightSum = new float[rows][sectorCount + 1];
		errorSum = new float[rows][sectorCount + 1];
		sampleCount = new float[rows][sectorCount + 1];
		// keepValues keeps the working values only once they exist, so the first reset always
		// reads the table.
		if(keepValues && m_velocities != null)
			return;

		m_velocities = readColumns(sector -> Pecos.getColNameVel(sector));
		m_delays = readColumns(sector -> Pecos.getColNameDT(sector));
		m_anisotropyMagnitudes = readColumns(sector -> Pecos.getColNameDtAnisMag(sector));
		m_anisotropyAzimuths = readColumns(sector -> Pecos.getColNameDtAnisAz(sector));
		m_meanDelays = new float[sectorCount + 1];
		// The means come from the table's DT columns as they are now, skip rejected stations, and
		// feed getDelay's meanDelay option.
		for(int sector = 1; sector <= sectorCount; ++sector)
			m_meanDelays[sector] = (float)getMeanDelay(sector);
	}

	/** The table's values of each sector's column, [row][sector]. */
	protected float[][] readColumns(IntFunction<String> columnName)
	{
		float[][] values = new float[timeTable.row_count()][sectorCount + 1];
		for(int sector = 1; sector <= sectorCount; ++sector)
		{
			int column = timeTable.column_indexOfColumn(columnName.apply(sector));
			// A missing column leaves that sector at zero for every row.
			for(int row = 0; column >= 0 && row < values.length; ++row)
				values[row][sector] = timeTable.getFloat(row, column);
		}
		return values;
	}

	/** The base corrections: the samples of this set's table, the same for every sector. */
	public void setSamples(SampleSet samples)
	{
		baseCorrection = spread(samples.values(timeTable));
	}

	/** The extra corrections: the reference values (statics) of this set's table, the same for every sector. */
	public void setReference(SampleSet reference)
	{
		extraCorrection = spread(reference.values(timeTable));
	}

	protected float[][] spread(float[] values)
	{
		float[][] spread = new float[values.length][sectorCount + 1];
		// Also fills index 0; the row count follows the values array, not this table.
		for(int row = 0; row < values.length; ++row)
			Arrays.fill(spread[row], values[row]);
		return spread;
	}

	/** The station's velocity (m/s) in the sector. */
	public float getVelocity(int sector, int row)
	{
		// The arguments come sector first, but the array is indexed row first.
		return m_velocities[row][sector];
	}

	/**
	 * The station's delay time (ms) in the sector, or with meanDelay the sector's mean over the stations; with
	 * anisotropy plus magnitude * cos(2 (azimuth - anisotropy azimuth)) for a ray of that azimuth.
	 */
	public float getDelay(int sector, int row, float azimuth, boolean anisotropy, boolean meanDelay)
	{
		// meanDelay replaces only the base delay; the anisotropy term still uses the station's own
		// values.
		float delay = meanDelay ? m_meanDelays[sector] : m_delays[row][sector];
		// Azimuths are in radians, as Math.cos takes them. With delay 12 and magnitude 3, equal
		// azimuths add 3 to give 15, while a difference of π/4 gives cos(π/2) and adds about
		// nothing.
		if(anisotropy)
			delay += m_anisotropyMagnitudes[row][sector] * (float)Math.cos(2.0 * (azimuth - m_anisotropyAzimuths[row][sector]));
		return delay;
	}

	/** Moves each velocity with samples toward their weighted mean, by 1 / iteration of the way so the velocities settle. */
	public void average(int iteration)
	{
		// Each step sets new = old + (mean - old) / iteration: from 2000 toward a mean of 2400,
		// iteration 1 gives 2400 and iteration 4 gives 2100. Stations with no weight keep their
		// velocity.
		for(int row = 0; row < weightSum.length; ++row)
			for(int sector = 1; sector <= sectorCount; ++sector)
				if(weightSum[row][sector] > 0.0f)
					m_velocities[row][sector] += (weightedSum[row][sector] / weightSum[row][sector] - m_velocities[row][sector]) / iteration;
	}

	/** Adds the velocities of the sector's stations that have samples to the grid as points. */
	public void loadLine(SurveyGrid line, int sector)
	{
		// Only stations that are not rejected and have at least one sample become points.
		for(int row = 0; row < rejected.length; ++row)
			if(!rejected[row] && sampleCount[row][sector] > 0.0f)
				line.addPoint(x[row], y[row], m_velocities[row][sector], 0.0f);
	}

	/** Fits the grid and gives each station of the sector the fitted velocity of its node, where the fit has one. */
	public void applyLine(SurveyGrid line, int sector)
	{
		// The fit runs once, before any station is looked up.
		line.fit();
		for(int row = 0; row < rejected.length; ++row)
		{
			line.setWorldLocation(x[row], y[row]);
			// After setWorldLocation, Inline and Crossline become array indexes by subtracting the
			// minima: Inline 105 with inlineMin 100 gives index 5.
			int inline = line.Inline - line.inlineMin();
			int crossline = line.Crossline - line.crosslineMin();
			// Stations outside the grid, or whose node value is not positive, keep their velocity;
			// rejected stations are updated too.
			if(inline >= 0 && crossline >= 0 && inline < line.numInline() && crossline < line.numCrossline() && line.values()[inline][crossline] > 0.0f)
				m_velocities[row][sector] = line.values()[inline][crossline];
		}
	}

	/** Writes each sector's velocities, pick counts and mean pick errors into the columns Vel, Count and Err<sector>. */
	public void commit()
	{
		for(int sector = 1; sector <= sectorCount; ++sector)
		{
			// All three columns are typed Double, the counts included.
			int velocity = timeTable.column_append(Pecos.getColNameVel(sector), DataType.Double);
			int count = timeTable.column_append(Pecos.getColNameCount(sector), DataType.Double);
			int error = timeTable.column_append(Pecos.getColNameError(sector), DataType.Double);
			for(int row = 0; row < timeTable.row_count(); ++row)
			{
				timeTable.putDouble(row, velocity, m_velocities[row][sector]);
				timeTable.putDouble(row, count, sampleCount[row][sector]);
				// The mean error is errorSum over sampleCount, so 6 over 3 samples writes 2; a
				// station with no samples gets 0.
				timeTable.putDouble(row, error, sampleCount[row][sector] > 0.0f ? errorSum[row][sector] / sampleCount[row][sector] : 0.0);
			}
		}
	}

	/** Each station's mean of the column over the stations (not rejected) within radius of it; 0 where there is none. */
	public double[] neighbourMeans(int column, double radius)
	{
		double[] means = new double[rejected.length];
		for(int row = 0; row < means.length; ++row)
		{
			int count = 0;
			// Squared distances are compared, which avoids a square root: with radius 100, a
			// neighbour 60 and 80 away gives 10000 and is counted. A station counts itself when it
			// is not rejected, and rejected stations still get a mean.
			for(int other = 0; other < means.length; ++other)
				if(!rejected[other] && (x[other] - x[row]) * (x[other] - x[row]) + (y[other] - y[row]) * (y[other] - y[row]) <= radius * radius)
				{
					means[row] += timeTable.getDouble(other, column);
					++count;
				}
			// With no neighbour the sum stays 0, and dividing by 1 keeps it 0.
			means[row] /= Math.max(count, 1);
		}
		return means;
	}

	/** Unless a dry run, makes the changed values (and velocities modified elsewhere) unsaved changes of the project. */
	public void applyModifications(boolean modified, boolean dryRun)
	{
		// A dry run returns before the flags are cleared, so they carry over to the next call.
		if(dryRun)
			return;

		if(modified || delayTimesDirty || velocitiesDirty || picksChanged || statsChanged)
			AppContext.getInstance().m_unsavedChanges = true;
		// The flags are cleared whether or not anything was marked.
		delayTimesDirty = false;
		velocitiesDirty = false;
		picksChanged = false;
		statsChanged = false;
	}
}
