/*
 * Exercises the velocity menu, its background tasks and VelocityProfile on a project with one
 * shot, one receiver and one sector. openProject writes both station rows through station,
 * refreshes the tables, reads a sector file into a SectorLocator, gives it to the estimator,
 * builds the menu and starts answerDialogs. That polling thread answers every modal dialog until
 * closeWindows clears answering. Tests click items and read results back from the station tables,
 * the desktop's frames, the results dialog or task fields; task tests run through runTask and join
 * with a 20 s limit.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The velocity menu and tasks on a temporary project "p" with one refraction sector: shot 1 at x 0 and receiver 11 at
 * x 10, both with Elev0 100, Elev1 50, Vel0 1000, ConvWaveDT1 40 ms; Vel1 is 2000 at the shot, 3000 at the receiver.
 */
class VelocityTest
{
	@TempDir
	Path home;

	AppContext app;
	MainPanel desktop = new MainPanel();
	VelocityMenu menu;
	/**
	 * Volatile so the polling thread sees the false written by closeWindows on the test thread.
	 */
	volatile boolean answering = true;

	@BeforeEach
	void openProject() throws Exception
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		SharedApplicationData.singleton().setComponentManager(desktop);
		app = AppContext.getInstance();
		app.openProject("p");
		station(app.shotTable(), 1, 0, 2000);
		station(app.receiverTable(), 11, 10, 3000);
		app.refreshTables();
		// A one-line sector file under the temporary home, read by the locator before the
		// estimator takes it.
		Files.writeString(home.resolve("sectors.txt"), "0 3000 2000 0\n");
		SectorLocator locator = new SectorLocator();
		locator.readFile(home.resolve("sectors.txt").toString());
		// The sector file's name is hidden: the estimator takes the sectors, then fails to write them into the project folder.
		assertThrows(IOException.class, () -> AppContext.getEstimator().setParams(locator));
		menu = new VelocityMenu(new JMenuBar());
		answerDialogs();
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		// Polling stops before the windows are disposed, so no new answers get queued against
		// disposed dialogs.
		answering = false;
		SwingUtilities.invokeAndWait(() ->
		{
			for(Window window : Window.getWindows())
				window.dispose();
		});
	}

	/**
	 * One new row per call; each column is appended as Double, and the index column_append returns
	 * is where the value goes. Both stations get the same values except ID, X and Vel1.
	 */
	static void station(Table_Abstract table, int id, double x, double vel1)
	{
		String[] columns = {"ID", "X", "Y", "Elev0", "Elev1", "Vel0", "Vel1", Pecos.getConvWave_DT(1)};
		double[] values = {id, x, 0, 100, 50, 1000, vel1, 40};
		int row = table.row_increment();
		for(int a = 0; a < columns.length; ++a)
			table.putDouble(row, table.column_append(columns[a], DataType.Double), values[a]);
	}

	/** Answers the modal dialogs the menu shows: OK on the datum-statics settings (as proposed: DatumStatic, 2000 m/s, datum 0), closes the others. */
	void answerDialogs()
	{
		// Every 50 ms, each showing modal dialog gets an answer on the event thread:
		// ProcessSettings is accepted with its proposed values, any other dialog is disposed. A
		// dialog still showing at the next scan is queued again.
		new Thread(() ->
		{
			while(answering)
			{
				for(Window window : Window.getWindows())
					if(window.isShowing() && window instanceof JDialog dialog && dialog.isModal())
						SwingUtilities.invokeLater(() -> { if(dialog instanceof ProcessSettings settings) settings.m_okButton.doClick(); else dialog.dispose(); });
				try { Thread.sleep(50); } catch(InterruptedException e) { return; }
			}
		}).start();
	}

	double value(Table_Abstract table, String column)
	{
		// Reads row 0, the only row of each station table.
		return table.getDouble(0, table.column_indexOfColumn(column));
	}

	@Test
	void processItemSolvesOverburdenVelocitiesButStopsAtTheHiddenSkipColumn()
	{
		menu.processItem.doClick();
		// The first run leaves the layer-0 velocity of the shot at 0.
		assertEquals(0, value(app.shotTable(), Pecos.getConvWave_Vel(0)));

		// With a column of the hidden name "" (no row skipped) the delay-time inversion runs: v = h V / sqrt(h^2 + V^2 t^2).
		for(Table_Abstract table : List.of(app.shotTable(), app.receiverTable()))
			table.column_append("", DataType.Double);
		menu.processItem.doClick();
		// Shot: h = 100 − 50 = 50, V t = 2000 * 0.04 = 80, so v = 100000 / sqrt(8900) ≈ 1060 m/s;
		// receiver: V t = 3000 * 0.04 = 120, so v = 150000 / 130 ≈ 1154 m/s.
		assertEquals(50 * 2000 / Math.sqrt(2500 + 80 * 80), value(app.shotTable(), Pecos.getConvWave_Vel(0)), 1e-6);
		assertEquals(50 * 3000 / 130.0, value(app.receiverTable(), Pecos.getConvWave_Vel(0)), 1e-6);
	}

	@Test
	void calcItemWritesDatumStaticsThroughTheLayers()
	{
		// Layer-0 velocity 1000 for both stations, which the datum-statics formula below uses.
		for(Table_Abstract table : List.of(app.shotTable(), app.receiverTable()))
			table.column_setToValue(table.column_append(Pecos.getConvWave_Vel(0), DataType.Double), 1000);

		menu.calcItem.doClick();

		// 1000 (datum 0 - Elev1 50) / 2000 - 1000 * 50 / 1000
		assertEquals(-75, value(app.shotTable(), "DatumStatic"), 1e-9);
		// The receiver gets the same −75 ms as the shot: it differs only in Vel1, which the
		// formula does not use.
		assertEquals(-75, value(app.receiverTable(), "DatumStatic"), 1e-9);
	}

	@Test
	void runItemShowsAPlotViewThroughTheViewManager() throws Exception
	{
		menu.runItem.doClick();
		// The plot frame appears asynchronously; this polls up to 200 times 50 ms, 10 s, for a
		// first frame.
		for(int tries = 0; tries < 200 && desktop.getAllFrames().length == 0; ++tries)
			Thread.sleep(50);

		assertTrue(app.getViewManager().items().get(0) instanceof DebugFlags2);
		Chart chart = (Chart) desktop.getAllFrames()[0].getContentPane().getComponent(0);
		assertEquals(new Dimension(200, 100), chart.getPreferredSize());
	}

	@Test
	void componentItemMapsTheVelocityOfTheNearestStation()
	{
		// The click opens the component window as the desktop's first internal frame.
		menu.componentItem.doClick();
		ComponentWindow window = (ComponentWindow) desktop.getAllFrames()[0].getContentPane().getComponent(0);
		VelocityInputPanel panel = (VelocityInputPanel) window.getComponent(0);

		panel.runButton.doClick();

		float[][] values = ((GridLayer) panel.viewer.getPipeline().getStages().get(0).slot).m_grid.values();
		assertEquals(11, values.length);
		// Rows 0 to 5 take the shot's 2000 and row 6 the receiver's 3000, so the change lies
		// between rows 5 and 6, halfway between x 0 and x 10.
		assertEquals(2000, values[0][0]);
		assertEquals(2000, values[5][0]);
		assertEquals(3000, values[6][0]);
	}

	@Test
	void pickItemShowsTheLayerRangesAndComputesOnCollapsedHiddenColumns()
	{
		menu.pickItem.doClick();
		ResultsDialog dialog = menu.resultsDialog;
		assertTrue(dialog.isShowing());
		// Name, min and max columns share the hidden name "": one text column, holding the max written last.
		assertEquals(1, dialog.m_profile.depthTable.column_count());
		// Two layer rows; layer 1 shows elevation 50 and, in the range table, the larger Vel1 of
		// 3000.
		assertEquals(2, dialog.m_profile.depthTable.row_count());
		assertEquals(50, dialog.m_profile.depthTable.getDouble(1, 0));
		assertEquals(3000, dialog.m_profile.rangeTable.getDouble(1, 0));

		dialog.m_compute.doClick();

		// Surface, datum, top and base columns all bear the hidden name "": they collapse onto one column set to 0.
		assertTrue(app.shotTable().column_exists(""));
		assertEquals(0, value(app.shotTable(), "DatumTime"));
		assertEquals(0, value(app.receiverTable(), "DatumTime"));
	}

	@Test
	void depthFromTopTakesTheTopSlabAtTheReferenceVelocity() throws Exception
	{
		VelocityProfile profile = new VelocityProfile(new LayerModel());
		profile.elevations = new double[] {100, 50};
		profile.velocities = new double[] {1000, 2000};
		profile.cursor = 100;
		profile.topValue = 20;
		// The profile reads 100 at the surface and 50 at the first boundary; the three slabs add
		// up to 40 + 30 + 15 = 85 ms, returned as negative.
		profile.refVelocity = 500;

		// 20 m at 500 m/s, 30 m at 1000 m/s, then 30 m at 2000 m/s down to 20
		assertEquals(-85, profile.computeTimeFromTop(20), 1e-4);
	}

	/** A trace table of Float columns, one row per values array. */
	static TraceTable traceTable(String directory, String name, float[]... rows) throws Exception
	{
		// Column count comes from the first row, so all rows are expected to be that long; columns
		// are named C0, C1 and so on.
		Table_Memory table = new Table_Memory();
		for(int a = 0; a < rows[0].length; ++a)
			table.column_append("C" + a, DataType.Float);
		for(float[] values : rows)
		{
			int row = table.row_increment();
			for(int a = 0; a < values.length; ++a)
				table.putFloat(row, a, values[a]);
		}
		new File(directory).mkdirs();
		TraceTable traces = new TraceTable(directory, name, table, 0);
		traces.appendTable(table);
		traces.finishedAppending(null);
		return traces;
	}

	@Test
	void velocityUpdateMapsApparentVelocitiesButStopsAtTheHiddenHistoryFile() throws Exception
	{
		// Picks: run, time (ms), distance, flag, inline, crossline.
		AppSettings.traceTable = traceTable(home.toString(), "picks", new float[] {1, 500, 1000, 0, 2, 0}, new float[] {1, 100, 1000, 1, 8, 0}, new float[] {1, 1, 1000, 0, 8, 0});
		AppSettings.runColumn = 0;
		AppSettings.valueColumn = 1;
		AppSettings.distanceColumn = 2;
		AppSettings.flagColumn = 3;
		AppSettings.inlineColumn = 4;
		AppSettings.crosslineColumn = 5;
		AppSettings.maxRuns = 1;
		AppSettings.surveyGrid = app.newSurveyGrid();
		VelocityUpdateTask task = new VelocityUpdateTask();

		// The join gives up after 20 s without failing, so the assertions below check how far the
		// task got.
		app.runTask(task).join(20000);

		// Only the first pick counts (the second is flagged, the third too fast); it is spread over the whole grid.
		for(float[] line : AppSettings.surveyGrid.values())
			assertEquals(2000, line[0], 1e-3);
		assertEquals(2000, AppSettings.inlineView.m_series.y[10], 1e-3);
		assertTrue(task.description.contains(app.projectPath()));

		task.parameters.int_put("", 2);
		assertFalse(task.validate(null));
	}

	@Test
	void velocityStackStopsAtTheHiddenFileMode() throws Exception
	{
		// A one-row, one-column trace table written as the project dataset, then loaded by
		// afterTraceImport.
		traceTable(new File(app.projectPath(), TraceDataset.FOLDER).getPath(), TraceDataset.NAME, new float[] {1});
		app.afterTraceImport();
		VelocityStackTask task = new VelocityStackTask();
		task.subDirectory = "scan";
		int seen = ExceptionMonitor.exceptions().size();

		app.runTask(task).join(20000);

		assertEquals(11, task.cellTraces.length);
		assertEquals(250, task.cellTraces[0][0].length);
		// Only exceptions logged during this run are searched.
		List<Exception> raised = ExceptionMonitor.exceptions().subList(seen, ExceptionMonitor.exceptions().size());
		assertTrue(raised.stream().anyMatch(e -> e instanceof IllegalArgumentException && e.getMessage().contains("mode")));
		// The scan folder exists under the project, yet holds no file.
		assertEquals(0, new File(app.projectPath(), "scan").list().length);
	}
}
