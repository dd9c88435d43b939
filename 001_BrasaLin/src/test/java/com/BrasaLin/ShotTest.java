/*
 * Drives the Shot menu items and the statics tasks against a temporary project, then checks the
 * tables, shown views and recorded exceptions they leave behind. Before each test, openProject
 * points the home property at a fresh directory, installs a component manager that records shown
 * components by title, opens project "p" and fills both station tables through stations. click
 * runs an item off the event thread and answers its modal dialog through dialog and button. It
 * then joins the item thread and any "Commands" thread, so the assertions only read finished work.
 * view unwraps a recorded scroll pane, and lastException reads the final ExceptionMonitor entry.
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
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Shot menu and the statics tasks on a temporary project "p": shots 1..3 and receivers 11..13 at x 0, 100, 200,
 * layer 1 delay times 10, 10, 40 (receivers 10) and velocities 1500, 1600, 1700, layer 2 at 20 ms and 2500 m/s.
 */
class ShotTest
{
	/**
	 * JUnit supplies a new directory for every test; it serves as the application home and holds
	 * sectors.txt.
	 */
	@TempDir
	Path home;

	AppContext app;
	ShotMenu menu;
	/**
	 * Keyed by title in insertion order, so a test can compare the key set against a list in the
	 * order the views were shown.
	 */
	final Map<String, Component> shown = new LinkedHashMap<String, Component>();

	@BeforeEach
	void openProject()
	{
		// The home property is set first, before the context is fetched and the project opened.
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		// Only the component overload records anything; the class-name overload and
		// closeAllComponents do nothing, so views can be inspected without a desktop.
		SharedApplicationData.singleton().setComponentManager(new IComponentManager()
		{
			public void showComponent(String className, String title, String key, boolean reuse) {}
			public void showComponent(Component component, String title, String key) { shown.put(title, component); }
			public void closeAllComponents() {}
		});
		app = AppContext.getInstance();
		app.openProject("p");
		// Shots get IDs 1..3 with DT1 10, 10, 40, and receivers get IDs 11..13 with DT1 all 10;
		// both get X 0, 100, 200, Vel1 1500, 1600, 1700, DT2 20 and Vel2 2500.
		stations(app.shotTable(), 1, 10, 10, 40);
		stations(app.receiverTable(), 11, 10, 10, 10);
		app.refreshTables();
		// The menu is built on a fresh JMenu, and tests reach its items through its fields.
		menu = new ShotMenu(new JMenu());
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		// Every window is disposed on the event thread, because dialog() takes any showing JDialog
		// and would otherwise find one left over from an earlier test.
		SwingUtilities.invokeAndWait(() ->
		{
			for(Window window : Window.getWindows())
				window.dispose();
		});
	}

	/**
	 * Appends seven Double columns, then one row per delay, writing by position so the values
	 * array must follow the column order; for example, a = 2 with id 1 writes {3, 200, 0, 40,
	 * 1700, 20, 2500}.
	 */
	static void stations(Table_Abstract table, int id, double... delays)
	{
		for(String column : new String[] {"ID", "X", "Y", "DT1", "Vel1", "DT2", "Vel2"})
			table.column_append(column, DataType.Double);
		for(int a = 0; a < delays.length; ++a)
		{
			double[] values = {id + a, 100 * a, 0, delays[a], 1500 + 100 * a, 20, 2500};
			int row = table.row_increment();
			for(int column = 0; column < values.length; ++column)
				table.putDouble(row, column, values[column]);
		}
	}

	/** Gives the project two sectors; the program reads none, as the sector file's name is hidden. */
	void sectors() throws Exception
	{
		Files.writeString(home.resolve("sectors.txt"), "0 500 1500 10\n500 3000 2500 20\n");
		// The estimator's parameters read the file just written, through its absolute path.
		AppContext.getEstimator().getParams().readFile(home.resolve("sectors.txt").toString());
	}

	static double value(Table_Abstract table, int row, String column)
	{
		// The column index is looked up by name on every call, then the double is read at that
		// row.
		return table.getDouble(row, table.column_indexOfColumn(column));
	}

	/**
	 * Clicks the item on a thread of its own (its action may wait in a modal dialog); when ok, ticks check (if any) and
	 * presses OK in the dialog it opens. Then waits for the commands it queued.
	 */
	static void click(JMenuItem item, boolean ok, String check) throws Exception
	{
		// Running doClick here leaves the test thread free to find and answer the dialog the
		// action blocks on.
		Thread click = new Thread(item::doClick);
		click.start();
		// A dialog is awaited only when OK is to be pressed or a box ticked, so an item expected
		// to open none does not spend the full polling time in dialog().
		JDialog dialog = ok || check != null ? dialog() : null;
		if(check != null)
			SwingUtilities.invokeAndWait(() -> button(dialog, check).setSelected(true));
		if(dialog != null)
			SwingUtilities.invokeAndWait(() -> button(dialog, "OK").doClick());
		// The join is bounded at 30 s; if the item thread is still running after that, the method
		// carries on without failing.
		click.join(30000);
		// getAllStackTraces gives a snapshot of live threads; each one named "Commands" is joined,
		// and a thread that has already ended returns at once.
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(thread.getName().equals("Commands"))
				thread.join(30000);
	}

	static JDialog dialog() throws Exception
	{
		// Polls up to 300 times, sleeping 100 ms after each sweep (about 30 s in all), and returns
		// the first showing JDialog in Window.getWindows order.
		for(int wait = 0; wait < 300; ++wait, Thread.sleep(100))
			for(Window window : Window.getWindows())
				if(window instanceof JDialog && window.isShowing())
					return (JDialog)window;
		throw new AssertionError("no dialog");
	}

	static AbstractButton button(Container container, String text)
	{
		for(Component component : container.getComponents())
		{
			// Depth-first search: a button whose text matches is returned, and any other
			// container, buttons included, is searched recursively.
			AbstractButton button = component instanceof AbstractButton && text.equals(((AbstractButton)component).getText()) ? (AbstractButton)component
				: component instanceof Container ? button((Container)component, text) : null;
			if(button != null)
				return button;
		}
		// null when no button in the tree carries the text.
		return null;
	}

	Component view(String title)
	{
		// Recorded views must be JScrollPanes; the assertions read the inner view, a JTextArea or
		// a JTable.
		return ((JScrollPane)shown.get(title)).getViewport().getView();
	}

	static Exception lastException()
	{
		List<Exception> exceptions = ExceptionMonitor.exceptions();
		// Takes the final element of the list; an empty list makes get(-1) throw
		// IndexOutOfBoundsException.
		return exceptions.get(exceptions.size() - 1);
	}

	@Test
	void connectOpensTheProjectDatabase()
	{
		// Called directly on the test thread, since connect opens no dialog to wait on.
		menu.connectItem.doClick();
		assertNotNull(app.m_dataSource);
	}

	@Test
	void withoutSectorsAnItemStopsAtTheErrorDialog() throws Exception
	{
		click(menu.addColumnsItem, true, null); // fails when no (error) dialog shows
		// The layer-1 count column stays absent because the item ends at the error dialog.
		assertFalse(app.shotTable().column_exists(Pecos.getColNameCount(1)));
	}

	@Test
	void addRowsAppendsLayerOneOnlyAndStopsAtTheHiddenPositionColumns() throws Exception
	{
		sectors();
		click(menu.addColumnsItem, false, null);
		// every command reads layer 1, as ShotMenu puts the layer under a hidden key; the estimator appends the
		// columns, then stops at its position columns (hidden names) before filling them
		assertTrue(app.receiverTable().column_exists(Pecos.getColNameCount(1)));
		assertFalse(app.shotTable().column_exists(Pecos.getColNameCount(2)));
		// Row 2 still holds the 1700 that stations wrote, so the item left the existing velocities
		// alone.
		assertEquals(1700, value(app.shotTable(), 2, "Vel1"));
		// The stop is recorded as the newest monitor entry.
		assertInstanceOf(IndexOutOfBoundsException.class, lastException());
	}

	@Test
	void refreshCalibratesThenStopsAtTheHiddenHistoryFileName() throws Exception
	{
		sectors();
		click(menu.calibrationItem, true, null);
		// The first item in the view manager is the calibration task that the menu item queued.
		CalibrationTask task = (CalibrationTask)app.getViewManager().items().get(0);
		assertEquals(1000, task.targetSize);
		assertEquals(0, value(app.shotTable(), 0, Pecos.getColNameCount(2)));
		assertTrue(task.description.contains(app.projectPath()));
	}

	@Test
	void reportListsTheShotAwayFromItsNeighboursForLayerOneOnly() throws Exception
	{
		sectors();
		int row = app.shotTable().row_increment(); // shot 4 at x 1000, 800 m from the others
		// Only the first four columns are filled (ID 4, X 1000, Y 0, DT1 12); the rest keep the
		// table's default.
		for(int column = 0; column < 4; ++column)
			app.shotTable().putDouble(row, column, new double[] {4, 1000, 0, 12}[column]);
		click(menu.reportItem, true, null);
		// List.copyOf keeps the LinkedHashMap order, and the assertion requires exactly one view,
		// for layer 1.
		assertEquals(List.of("Report layer 1"), List.copyOf(shown.keySet()));
		assertTrue(((JTextArea)view("Report layer 1")).getText().contains("Shot 3: 40.0 ms"));
		// (?s) lets .* cross line breaks, so the whole report text is checked for any "Shot 1:" or
		// "Shot 4:" line.
		assertFalse(((JTextArea)view("Report layer 1")).getText().matches("(?s).*Shot [14]:.*"));
	}

	@Test
	void summaryGivesCountMeanAndDispersionWithTotals() throws Exception
	{
		sectors();
		// The "Totals" box is ticked before OK is pressed.
		click(menu.summaryItem, true, "Totals");
		String summary = ((JTextArea)view("Summary")).getText();
		// DT1 values 10, 10, 40 have mean 20; the squared deviations 100 + 100 + 400 = 600,
		// divided by 3, give 200, so the dispersion is sqrt(200), about 14.14.
		assertTrue(summary.contains("Shot DT1: 3 stations, mean 20.0, dispersion " + Math.sqrt(200)));
		assertTrue(summary.contains("Receiver Vel all layers: 6 stations"));
	}

	@Test
	void filterAveragesTheVelocitiesWithinHalfTheTargetSize() throws Exception
	{
		sectors();
		click(menu.filterItem, true, null);
		// The mean of 1500, 1600 and 1700 is 1600, so shot 0 takes the average of all three
		// stations.
		assertEquals(1600, value(app.shotTable(), 0, "Vel1"), 1e-3);
		assertTrue(app.hasUnsavedChanges());
	}

	@Test
	void selectedShowsTheSectors() throws Exception
	{
		sectors();
		// Clicked directly, because this item opens no modal dialog.
		menu.selectedItem.doClick();
		assertEquals(2, ((JTable)view("Sectors")).getRowCount());
		// getValueAt returns an Object, so the Double literal 2500.0 is needed; an int 2500 would
		// box to an Integer and compare unequal.
		assertEquals(2500.0, ((JTable)view("Sectors")).getValueAt(1, 3));
	}

	@Test
	void velocityDialogStopsAtItsHiddenLayoutConstraint() throws Exception
	{
		sectors();
		// doClick returns normally here, and the failure shows up only in ExceptionMonitor.
		menu.velocityInputItem.doClick();
		assertInstanceOf(IllegalArgumentException.class, lastException());
	}

	@Test
	void inversionTasksStopAtTheHiddenTraceColumns() throws Exception
	{
		// A one-row trace table with a single Int "Shot" column holding 1.
		Table_Memory traces = new Table_Memory();
		traces.putInt(traces.row_increment(), traces.column_append("Shot", DataType.Int), 1);
		// Written into the project's TraceDataset.FOLDER subdirectory under TraceDataset.NAME.
		TraceTable table = new TraceTable(Tools_FileSystem.confirmSubDirectoryExists(app.projectPath(), TraceDataset.FOLDER), TraceDataset.NAME, traces, 0);
		table.appendTable(traces);
		table.finishedAppending(null);
		app.refresh();
		ShotFitTask fit = new ShotFitTask();
		// A single FitContext is shared by all three tasks.
		fit.fitContext = new FitContext(app, 100, 2000);
		ChannelOptimizer optimizer = new ChannelOptimizer();
		optimizer.fitContext = fit.fitContext;
		ShotPatternTask pattern = new ShotPatternTask();
		pattern.fitContext = fit.fitContext;
		for(ParameterizedItem task : List.of(fit, optimizer, pattern))
		{
			// join waits for each task to end before its recorded exception is read.
			app.runTask(task).join();
			assertInstanceOf(IndexOutOfBoundsException.class, lastException());
		}
		assertEquals(10, optimizer.iterationCount); // a run leaves the configured count as it was
	}

	@Test
	void aPassMovesThePredictionTowardThePickWithinTheClamp() throws Exception
	{
		FitContext model = new FitContext(app, 100, 2000);
		SweepWorker worker = new SweepWorker(new ShotFitTask(), 0, model, 1);
		worker.addTrace(150, 0, 2, 7);
		worker.flush();
		// pass and passCount are both set to 1 before execute.
		worker.pass = worker.passCount = 1;
		worker.execute();
		assertEquals(50, worker.resultTable.getInt(0, worker.valueColumn));
		assertEquals(25, worker.shotStats.get(0).primarySum, 1e-4);
		worker.model.mergeInto(model);
		model.adjustParameters(0, 0, 1.04f, 0.96f, 1, 2, 1, 0);
		model.update();
		// the slowness would rise by 0.5 * 50 / 200 ms/m (1600 m/s): the velocity stops at 0.96 * 2000; each delay takes 50 / 4
		assertEquals(25 + 200 * 1000 / 1920.0, model.traveltime(0, 2), 1e-3);
	}

	@Test
	void calibrationMovesAllStationsTowardThePicksApparentVelocity() throws Exception
	{
		sectors();
		ShotTraceGenerator editor = new ShotTraceGenerator();
		editor.elementCount = 1;
		editor.shots = new ElementSet(app.shotTable(), app.shotParameters(), 1);
		editor.receivers = new ElementSet(app.receiverTable(), app.receiverParameters(), 1);
		editor.rayGrid = app.createGrid(100, 100, 0);
		// one ray: distance 1000 m, angle 0, pick 600 ms, sector 1, status 0, shot row 0, receiver row 0
		Table_Memory rays = new Table_Memory();
		double[] values = {1000, 0, 600, 1, 0, 0, 0};
		for(int column = 0; column < values.length; ++column)
			rays.column_append("c" + column, DataType.Float);
		rays.row_increment();
		for(int column = 0; column < values.length; ++column)
			rays.putDouble(0, column, values[column]);
		editor.traceOutput = new TraceTable(home.toString(), "rays", rays, 0);
		editor.traceOutput.appendTable(rays);
		// These indices must follow the order of values: distance 0, angle 1, pick 2, sector 3,
		// status 4, shot 5, receiver 6.
		editor.distanceColumn = 0;
		editor.receiverColumn = 6;
		editor.shotColumn = 5;
		editor.bucketColumn = 4;
		editor.sectorColumn = 3;
		editor.amplitudeColumn = 2;
		editor.angleColumn = 1;
		CalibrationTask task = new CalibrationTask();
		task.editor = editor;
		// The calibration runs inside validate; the test expects false and then reads the updated
		// tables.
		assertFalse(task.validate(new ProgressWindow(task)));
		// 1500 + 1500 m/s predict 667 ms: the pick asks 3333 m/s for the pair; the line fit gives every station the same
		double velocity = value(app.shotTable(), 0, "Vel1");
		assertTrue(velocity > 1566 && velocity < 1667, "velocity " + velocity);
		// Receiver row 2 equals shot row 0, so one value reached every station.
		assertEquals(velocity, value(app.receiverTable(), 2, "Vel1"), 1e-3);
		// Shot row 0 counts the one ray on layer 1.
		assertEquals(1, value(app.shotTable(), 0, Pecos.getColNameCount(1)));
	}
}
