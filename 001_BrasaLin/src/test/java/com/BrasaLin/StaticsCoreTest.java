/*
 * Exercises ray geometry, sector files, static-shift rules and ensemble headers by calling the
 * classes directly, without menus. openProject sets the home property, opens project "p", writes
 * ID, X and Y station tables, and adds a one-row trace table in the project's trace folder before
 * refreshing. sectors writes a sector file and reads it into a new SectorLocator. Several tests
 * install sectors through the estimator, expect setParams to throw IOException, and then keep
 * using the same estimator. Progress ignores every callback, so the generators run with no window.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ray geometry, statics rules and ensembles on a temporary project "p": shots 1, 2, 3 at x 0, 5, 1000, receivers 11, 12. */
class StaticsCoreTest
{
	@TempDir
	Path home;

	AppContext app;

	@BeforeEach
	void openProject() throws Exception
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		app = AppContext.getInstance();
		app.openProject("p");
		// Shots get IDs 1, 2, 3 at X 0, 5, 1000 and receivers get 11, 12 at 500, 600; Y stays at
		// the default.
		stations(app.shotTable(), new int[] {1, 2, 3}, 0, 5, 1000);
		stations(app.receiverTable(), new int[] {11, 12}, 500, 600);
		app.refreshTables();

		Table_Memory traces = new Table_Memory();
		traces.column_append("Shot", DataType.Int);
		traces.column_append("Receiver", DataType.Int);
		// One trace row with Shot 1; its Receiver cell keeps the default.
		traces.putInt(traces.row_increment(), 0, 1);
		String directory = Tools_FileSystem.confirmSubDirectoryExists(app.projectPath(), TraceDataset.FOLDER);
		TraceTable table = new TraceTable(directory, TraceDataset.NAME, traces, 0);
		table.appendTable(traces);
		table.finishedAppending(null);
		app.refresh();
	}

	/**
	 * ids and xs are paired by index, so xs needs at least as many values as ids.
	 */
	static void stations(Table_Abstract table, int[] ids, double... xs)
	{
		table.column_append("ID", DataType.Int);
		table.column_append("X", DataType.Double);
		table.column_append("Y", DataType.Double);
		for(int a = 0; a < ids.length; ++a)
		{
			int row = table.row_increment();
			table.putInt(row, 0, ids[a]);
			table.putDouble(row, 1, xs[a]);
		}
	}

	SectorLocator sectors(String lines) throws IOException
	{
		Path file = home.resolve("sectors.txt");
		Files.writeString(file, lines);
		SectorLocator sectors = new SectorLocator();
		sectors.readFile(file.toString());
		return sectors;
	}

	/**
	 * Discards all progress, heading, status and message updates.
	 */
	static class Progress implements ProgressListener
	{
		public void setProgress(double percent) {}
		public void setHeading(String text) {}
		public void setStatus(String text) {}
		public void setMessage(String text) {}
	}

	@Test
	void generateTracesStopsAtTheHiddenShotColumnOfTheTraceTable() throws Exception
	{
		ShotTraceGenerator generator = new ShotTraceGenerator();
		generator.progress = new Progress();
		String output = home.resolve("rays").toString();

		generator.generateTraces(output, false);

		// The generator read the shot X values in table row order.
		assertArrayEquals(new double[] {0, 5, 1000}, generator.shots.x);
		assertEquals(0, generator.elementCount);
		assertEquals(11, generator.rayGrid.numInline());
		// Reopening the output shows no rows written.
		assertEquals(0, new TraceTable(output, "").rowCount());
	}

	/** Ten sectors: the output table takes a channel column for each, then generation stops at the hidden shot column. */
	@Test
	void generateTracesTakesAChannelColumnForEachOfTenSectors() throws Exception
	{
		StringBuilder lines = new StringBuilder();
		for(int sector = 0; sector < 10; ++sector)
			lines.append(100 * sector).append(' ').append(100 * sector + 100).append(" 2000 10\n");
		// sectors() runs inside the lambda, so the file is written and read within the assertion.
		assertThrows(IOException.class, () -> AppContext.getEstimator().setParams(sectors(lines.toString())));
		ShotTraceGenerator generator = new ShotTraceGenerator();
		generator.progress = new Progress();

		generator.generateTraces(home.resolve("rays").toString(), false);

		assertEquals(10, generator.elementCount);
		assertNotEquals(-9999, generator.channelColumns[10]);
	}

	/**
	 * The grid around a trace below the threshold (offset, x, y and depth share the hidden header) is centred on it:
	 * padding + threshold / cell size cells each way.
	 */
	@Test
	void traceProcessorCentresItsGridOnTheTrace()
	{
		TraceProcessor processor = new TraceProcessor();
		// A single Double entry with empty names takes header index 0, which putDouble(0, ...)
		// below fills.
		processor.getInputEnsemble().dictionary().addEntry("", "", DataType.Double);
		EnsembleTrace trace = processor.getInputEnsemble().addTrace();
		// Four zero samples at interval 4.
		trace.data().insertArray(new float[4], 4);
		trace.data().setSampleInterval(4);
		trace.header().putDouble(0, 100);

		processor.process();

		double[] cell = processor.getGrid().toCell(100, 100, 100);
		assertEquals(30, cell[0], 1e-9);
		assertEquals(30, cell[1], 1e-9);
	}

	@Test
	void traceAllRaysSmoothsNearbyStationElevations() throws Exception
	{
		double[] x = {0, 5, 1000};
		double[] z = {10, 20, 50};

		// z is changed in place: the stations at x 0 and 5 take the mean of 10 and 20, which is
		// 15, while the station at x 1000 keeps 50.
		new ShotTraceGenerator().traceAllRays(100, x, new double[3], z, null, null, null);

		assertEquals(15, z[0], 1e-4);
		assertEquals(15, z[1], 1e-4);
		assertEquals(50, z[2], 1e-4);
	}

	@Test
	void sectorVelocitiesAndDelayTimesAreMadeToIncrease() throws Exception
	{
		StaticShiftEstimator estimator = AppContext.getEstimator();
		assertThrows(IOException.class, () -> estimator.setParams(sectors("0 500 1500 10\n500 3000 2500 20\n")));
		Table_Abstract shots = app.shotTable();
		double[] values = {1000, 1100, 1050, 10, 5};
		// Appended after ID, X and Y, so these columns land at indices 3 through 7.
		String[] columns = {Pecos.getColNameVel(0), Pecos.getColNameVel(1), Pecos.getColNameVel(2), Pecos.getColNameDT(1), Pecos.getColNameDT(2)};
		for(int a = 0; a < columns.length; ++a)
			shots.column_setToValue(shots.column_append(columns[a], DataType.Double), values[a]);

		assertTrue(estimator.adjustVelocityTables());
		assertTrue(estimator.adjustDelayTimeTables());

		assertTrue(estimator.modified);
		// Worked rule on index 3..7: Vel0 1000 drops to 880, Vel1 stays 1100, Vel2 1050 rises to
		// 1101 (above Vel1), and DT2 5 rises to 10.1, above DT1 10.
		assertEquals(880, shots.getDouble(0, 3), 1e-9);
		assertEquals(1100, shots.getDouble(0, 4), 1e-9);
		assertEquals(1101, shots.getDouble(0, 5), 1e-9);
		assertEquals(10.1, shots.getDouble(2, 7), 1e-9);
	}

	@Test
	void oneSectorShiftsTracesByTheirDelayTimes() throws Exception
	{
		StaticShiftEstimator estimator = AppContext.getEstimator();
		assertThrows(IOException.class, () -> estimator.setParams(sectors("0 3000 2000 0\n")));
		Ensemble ensemble = new Ensemble();
		ensemble.dictionary().addEntry("", "", DataType.Float);
		// Fills the HeaderIndex arrays that are used below.
		ensemble.prepDelayTimeAnalysisIndices();
		EnsembleTrace trace = ensemble.addTrace();
		trace.data().insertArray(new float[4], 4);
		trace.data().setFirstSampleCoord(100);
		trace.header().putFloat(ensemble.HeaderIndex_ShotDT[1], 10);
		trace.header().putFloat(ensemble.HeaderIndex_RecDT[1], 20);
		trace.header().putFloat(ensemble.HeaderIndex_TravelTime[1], 5);

		estimator.applyShiftsToTraces(ensemble, true, false, false, false, false);

		// The first sample moves from 100 to 100 - (10 + 20) = 70, and ShiftDT holds those 30 ms.
		assertEquals(70, trace.data().getFirstSampleCoord_WithShifts(), 1e-6);
		assertEquals(30, trace.ShiftDT, 1e-6);
		// Header 0 becomes -(30 + 5) = -35, the delay shift plus the 5 ms travel time, negated.
		assertEquals(-35, trace.header().getFloat(0), 1e-6);
	}

	/** Sector columns missing from the shot table only are added there; the receiver table keeps its values. */
	@Test
	void missingSectorColumnsAreAddedOnlyWhereMissing() throws Exception
	{
		StaticShiftEstimator estimator = AppContext.getEstimator();
		assertThrows(IOException.class, () -> estimator.setParams(sectors("0 3000 2000 10\n")));
		Table_Abstract receivers = app.receiverTable();
		// The receiver table gets its own DT1 (7) and Vel1 (2500) columns before the fill.
		receivers.column_append("", DataType.Double); // the position columns' hidden name
		int dt = receivers.column_append(Pecos.getColNameDT(1), DataType.Double);
		receivers.column_setToValue(dt, 7);
		receivers.column_setToValue(receivers.column_append(Pecos.getColNameVel(1), DataType.Double), 2500);

		estimator.fillMissingColumns();

		// The receiver's DT1 keeps its 7 while the shot table gains the column.
		assertEquals(7, receivers.getDouble(0, dt), 1e-9);
		assertTrue(app.shotTable().column_exists(Pecos.getColNameDT(1)));
	}

	@Test
	void ensembleHeadersTakeTheirEntryTypeAndSortByTwoKeys()
	{
		Ensemble ensemble = new Ensemble();
		int shot = ensemble.dictionary().addEntry("Shot", "ID", DataType.Int);
		int time = ensemble.dictionary().addEntry("Trace", "Time", DataType.Float);
		int[][] keys = {{2, 1}, {1, 9}, {2, 0}};
		for(int[] key : keys)
		{
			EnsembleTrace trace = ensemble.addTrace();
			// Doubles 2.7, 1.7, 2.7 are put into an Int entry; the sorted first trace reads back
			// "1", so the fraction is dropped.
			trace.header().putDouble(shot, key[0] + 0.7);
			trace.header().putInt(time, key[1]);
		}

		// Lower-case key names still match "Shot"/"ID"; keys (2,1), (1,9), (2,0) sort to (1,9),
		// (2,0), (2,1), which puts Time 0 on trace 1 and Time 1 on trace 2.
		ensemble.sortInt(0, "shot", "id", "Trace", "Time");

		// Adding an existing entry under a different case returns its existing index.
		assertEquals(shot, ensemble.dictionary().addEntry("SHOT", "Id", DataType.Double));
		assertThrows(IllegalArgumentException.class, () -> ensemble.dictionary().getEntryIndex("Trace", "Offset"));
		assertEquals("1", ensemble.trace(0).header().getString(shot));
		assertEquals(0.0f, ensemble.trace(1).header().getFloat(time));
		assertEquals(1.0f, ensemble.trace(2).header().getFloat(time));
		// Only the traces are cleared; the dictionary keeps its entries.
		ensemble.clearTraces(false);
		assertEquals(0, ensemble.traceCount());
		assertTrue(ensemble.dictionary().containsEntry("Trace", "Time"));
	}
}
