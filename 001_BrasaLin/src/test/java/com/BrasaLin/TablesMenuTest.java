/*
 * Drives the main menu's items against a small temporary project and checks what each item writes
 * into the shot, receiver and trace tables or opens on the desktop. Each test starts from
 * openProject, which builds both station tables, saves and resets the project, writes a two-row
 * trace table into the project's trace folder, reloads it and only then builds the menu.
 * closeWindows disposes what a test left showing and restores the pick column in use. Items that
 * open modal dialogs are driven by answer, called before the click. Items that start a named task
 * thread are awaited with join before any assertion.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MainMenu3 on a temporary project "p": shots 5 and 7, receivers 1 and 2, two traces. The menu's hidden column names
 * are all "", so the project's tables have a column "" (the station IDs, and a Float trace column) to pass its checks.
 * Modal dialogs are answered on the event thread once they show.
 */
class TablesMenuTest
{
	/**
	 * A fresh directory per test, made the application home in openProject so every project, pick
	 * file and export lands inside it.
	 */
	@TempDir
	Path home;

	AppContext app;
	MainMenu3 menu;
	/**
	 * Registered as the component manager, so views opened by menu items become internal frames of
	 * this desktop; shown and the frame counts search it.
	 */
	MainPanel desktop = new MainPanel();
	/**
	 * The reloaded dataset's trace table; items write into it and value and the assertions read it
	 * back.
	 */
	ITraceTable traces;

	@BeforeEach
	void openProject() throws Exception
	{
		// Must be set before openProject so the project folder resolves under the temporary home.
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		SharedApplicationData.singleton().setComponentManager(desktop);
		app = AppContext.getInstance();
		app.openProject("p");
		// Shot table: column 3 is FFID, which the point-number test clears and expects back; shot
		// 5 sits at x 0 with FFID 101, shot 7 at x 100 with FFID 102.
		table(app.shotTable(), DataType.Int, new String[] {"", "X", "Y", "FFID", "Elev0"}, new double[] {5, 0, 0, 101, 150}, new double[] {7, 100, 0, 102, 150});
		table(app.receiverTable(), DataType.Int, new String[] {"", "Elev0"}, new double[] {1, 150}, new double[] {2, 150});
		app.saveProject();
		app.resetProject();
		Table_Memory rows = new Table_Memory();
		// Trace rows: row 0 is shot 5, receiver 1, FFID 101, at (0, 0), offset 1000, first value
		// 12.5; row 1 says shot 5 but carries shot 7's FFID 102, ShotPoint 7, coordinates (95, 10)
		// and offset 2000. Column 1 is Shot, read by getInt(row, 1).
		table(rows, DataType.Float, new String[] {"", "Shot", "Receiver", "FFID", "ShotPoint", "ShotX", "ShotY", "Offset"}, new double[] {12.5, 5, 1, 101, 5, 0, 0, 1000}, new double[] {0, 5, 2, 102, 7, 95, 10, 2000});
		String directory = new File(app.projectPath(), TraceDataset.FOLDER).getPath();
		new File(directory).mkdirs();
		// The memory table supplies the column layout and then the data; the table is finished
		// before afterTraceImport loads the dataset from this folder and name.
		TraceTable table = new TraceTable(directory, TraceDataset.NAME, rows, 8);
		table.appendTable(rows);
		table.finishedAppending(null);
		app.afterTraceImport();
		traces = app.getDataset().traceTable();
		menu = new MainMenu3(new JMenuBar());
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		// PickManager is a singleton kept across tests, and the pick tests change its column, so
		// it is put back here.
		PickManager.getInstance().m_pickColumn = PickManager.FIRST_BREAKS;
		// Disposal runs on the event thread and is waited for, so no dialog from this test is
		// still showing when the next test's answer thread scans.
		SwingUtilities.invokeAndWait(() ->
		{
			for(Window window : Window.getWindows())
				if(window.isShowing())
					window.dispose();
		});
	}

	/** Columns of the given names (the first of the given type, then Int when named like a key, else Float), a row per values array. */
	static void table(Table_Abstract table, DataType first, String[] names, double[]... rows)
	{
		// The empty name takes the given type; the other names use whole-string matching, so
		// "FFID" becomes Int while "ShotX" and "Offset" become Float.
		for(String name : names)
			table.column_append(name, name.isEmpty() ? first : name.matches("Shot|Receiver|FFID|ShotPoint") ? DataType.Int : DataType.Float);
		for(double[] values : rows)
		{
			// Values go in by position, so each array follows the order of names; putDouble stores
			// them in each column's own type.
			int row = table.row_increment();
			for(int a = 0; a < values.length; ++a)
				table.putDouble(row, a, values[a]);
		}
	}

	/** Answers the next modal dialogs, one action each, on the event thread once each shows. */
	@SafeVarargs
	static void answer(Consumer<JDialog>... actions)
	{
		// Each action waits, polling every 30 ms, for some showing modal JDialog, and actions are
		// used in the given order. If a dialog never shows, the thread keeps polling; being a
		// daemon, it does not hold the JVM open.
		Thread thread = new Thread(() ->
		{
			for(Consumer<JDialog> action : actions)
			{
				JDialog dialog = null;
				while(dialog == null)
				{
					for(Window window : Window.getWindows())
						if(window instanceof JDialog shown && shown.isModal() && shown.isShowing())
							dialog = shown;
					LockSupport.parkNanos(30_000_000L);
				}
				JDialog answered = dialog;
				try
				{
					// Waiting for the action to finish means the next search only starts once this
					// dialog has been answered, so the same dialog is not answered twice.
					SwingUtilities.invokeAndWait(() -> action.accept(answered));
				}
				catch(Exception exception)
				{
					// This ends only the answering thread; the test itself then sees the effect of
					// a dialog left unanswered.
					throw new IllegalStateException(exception);
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Takes the option pane as the dialog's first content component; setting its value closes the
	 * pane's dialog with OK.
	 */
	static final Consumer<JDialog> OK = dialog -> ((JOptionPane)dialog.getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);

	/**
	 * Fills fields 0 to n-1 in order and presses OK; fields() with no texts accepts the dialog's
	 * defaults.
	 */
	static Consumer<JDialog> fields(String... texts)
	{
		return dialog ->
		{
			ParameterDialog parameters = (ParameterDialog)dialog;
			for(int a = 0; a < texts.length; ++a)
				parameters.setFieldText(a, texts[a]);
			parameters.m_okButton.doClick();
		};
	}

	/**
	 * Selects the file and approves it as a click on the approve button would.
	 */
	static Consumer<JDialog> choose(File file)
	{
		return dialog ->
		{
			JFileChooser chooser = (JFileChooser)dialog.getContentPane().getComponent(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** Waits for the task thread the item started. */
	static void join(String name) throws Exception
	{
		// Only threads alive at this moment are joined; a task that has already ended, or has not
		// yet started, is not waited for.
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(thread.getName().equals(name))
				thread.join();
	}

	float value(long row, String column)
	{
		return traces.getFloat(row, traces.column_indexOfColumn(column));
	}

	@Test
	void tracesGetTheShotOfTheirFfidOrTheNearestShot() throws Exception
	{
		// Trace 1 carries FFID 102, which belongs to shot 7, so matching by ID rewrites its Shot
		// column from 5 to 7.
		menu.idAltItem.doClick();
		join("Geometry matching");
		assertEquals(7, traces.getInt(1, 1));

		// Trace 1 is put back on shot 5, so only coordinates can move it: (95, 10) lies about 11 m
		// from shot 7 at (100, 0) and 95 m from shot 5, while trace 0 at (0, 0) stays on shot 5.
		traces.putInt(1, 1, 5);
		menu.coordsAltItem.doClick();
		join("Geometry matching");
		assertEquals(7, traces.getInt(1, 1));
		assertEquals(5, traces.getInt(0, 1));
	}

	@Test
	void pointNumberMatchWritesTheTracesFfidIntoTheShotTable() throws Exception
	{
		// Clears shot 7's FFID (row 1, column 3); the match writes back 102 from the trace whose
		// ShotPoint is 7.
		app.shotTable().putInt(1, 3, 0);

		menu.pointNumberItem.doClick();
		join("Geometry matching");

		assertEquals(102, app.shotTable().getInt(1, 3));
		assertTrue(app.hasUnsavedChanges());
	}

	@Test
	void gradientModelWritesDivingWaveTimes()
	{
		// Answers are queued before the click because the click blocks inside the first modal
		// dialog until it is answered.
		answer(OK, fields(), OK);
		menu.singleCalibrationItem.doClick();

		// The expected time is (2 / k) asinh(s) in ms for trace 0's offset 1000; log(s + sqrt(s² +
		// 1)) is asinh(s), here with s = 0.2 * 1000 / 6000 ≈ 0.0333.
		double k = 100.0 / 500.0, s = k * 1000.0 / 6000.0;
		assertEquals(1000.0 * 2.0 / k * Math.log(s + Math.sqrt(s * s + 1.0)), value(0, PickManager.FIRST_BREAKS), 1e-3);
	}

	@Test
	void layerModelWritesTheEarliestHeadWave()
	{
		answer(OK, fields(), OK);
		menu.multiCalibrationItem.doClick();

		// For trace 1 at offset 2000: direct 2000/3000 ≈ 0.667 s, head1 ≈ 0.645 + 100 * 8.40e-5 ≈
		// 0.654 s, head2 ≈ 0.625 + 2 * (50 * 1.16e-4 + 400 * 8.0e-5) ≈ 0.701 s. The first head
		// wave wins, at about 653.6 ms.
		double h0 = 150.0 - 100.0, h1 = 100.0 + 300.0, v1 = 3000.0, v2 = 3100.0, v3 = 3200.0;
		double head1 = 2000.0 / v2 + 2.0 * h0 * slowness(v1, v2);
		double head2 = 2000.0 / v3 + 2.0 * (h0 * slowness(v1, v3) + h1 * slowness(v2, v3));
		assertEquals(1000.0 * Math.min(2000.0 / v1, Math.min(head1, head2)), value(1, PickManager.FIRST_BREAKS), 1e-2);
	}

	/**
	 * The intercept term sqrt(1/upper² − 1/lower²) gives NaN when the lower velocity is the
	 * smaller one.
	 */
	static double slowness(double upper, double lower)
	{
		return Math.sqrt(1.0 / (upper * upper) - 1.0 / (lower * lower));
	}

	@Test
	void pickImportAddsTheOffsetToTheMatchedTrace() throws Exception
	{
		File picks = home.resolve("picks.txt").toFile();
		// Only "5 2 30.5" matches a trace (shot 5, receiver 2 is trace 1); the text line and the
		// unmatched 9 9 leave trace 0 at 0. The dialog's 10 is added: 30.5 + 10 = 40.5.
		Files.writeString(picks.toPath(), "5 2 30.5\nheader line\n9 9 1\n");
		answer(choose(picks), fields("10"));
		menu.pickImportItem.doClick();
		join("Pick import");

		assertEquals(40.5f, value(1, PickManager.FIRST_BREAKS));
		assertEquals(0.0f, value(0, PickManager.FIRST_BREAKS));
	}

	@Test
	void columnExportWritesTheHiddenColumnsPicks() throws Exception
	{
		File out = home.resolve("out.txt").toFile();
		answer(choose(out));
		menu.columnExportItem.doClick();
		join("Column export");

		// Trace 0 gives the single line shot 5, receiver 1, 12.5; trace 1, whose value is 0 there,
		// writes no line.
		assertEquals(List.of("5 1 12.5"), Files.readAllLines(out.toPath()));
	}

	@Test
	void exportRefusedWithoutTheHiddenShotColumn()
	{
		// The fresh project q got none of the columns added to p, so the item shows a message
		// (closed by OK) and no export thread is started.
		app.openProject("q");
		answer(OK);
		menu.columnExportItem.doClick();

		assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread.getName().equals("Column export")));
	}

	@Test
	void newPickColumnBecomesTheOneInUse()
	{
		// Two parameter dialogs follow one another: the first is accepted with an empty text, the
		// second names the new column "Late".
		answer(fields(""), fields("Late"));
		menu.pickAddItem.doClick();

		assertEquals(DataType.Float, traces.column_type(traces.column_indexOfColumn("Late")));
		assertEquals(traces.column_indexOfColumn("Late"), PickManager.getInstance().pickColumn(traces));
	}

	@Test
	void pickColumnInUseIsChosenAmongTheFloatColumns()
	{
		// The input pane offers the trace columns; choosing Offset and pressing OK makes it the
		// pick column and sets changed.
		answer(dialog ->
		{
			JOptionPane pane = (JOptionPane)dialog.getContentPane().getComponent(0);
			pane.setInputValue("Offset");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		menu.pickColumnItem.doClick();

		assertTrue(PickManager.getInstance().changed);
		assertEquals(traces.column_indexOfColumn("Offset"), PickManager.getInstance().pickColumn(traces));
	}

	@Test
	void pickEditsShiftAndWindowThePicks()
	{
		// Pick 20 on trace 0; shifting by -5 gives 15, and the window 16 to 100 then excludes 15,
		// which is set to 0.
		traces.putFloat(0, PickManager.getInstance().pickColumn(traces), 20.0f);
		answer(fields("-5"));
		menu.shiftPicksItem.doClick();
		assertTrue(menu.shiftPicksDialog.changed);
		assertEquals(15.0f, value(0, PickManager.FIRST_BREAKS));

		answer(fields("16", "100"));
		menu.windowPicksItem.doClick();
		assertTrue(menu.windowPicksDialog.changed);
		assertEquals(0.0f, value(0, PickManager.FIRST_BREAKS));
	}

	@Test
	void pickStatisticsCountOnlyTimesAboveZero()
	{
		// Trace 0's 12.5 is the only value above zero in the first column, since trace 1 holds 0,
		// so the count is 1 and the value 12.5.
		Object[][] rows = PickToolDialog.statistics(traces);

		assertEquals("", rows[0][0]);
		assertEquals(1L, rows[0][1]);
		assertEquals(12.5, (double)rows[0][2], 1e-6);
	}

	<T> T shown(Class<T> type)
	{
		// Showing top-level windows are searched first, then the desktop's internal frames by the
		// first component of their content pane; null when nothing matches.
		for(Window window : Window.getWindows())
			if(type.isInstance(window) && window.isShowing())
				return type.cast(window);
		for(var frame : desktop.getAllFrames())
			if(type.isInstance(frame.getContentPane().getComponent(0)))
				return type.cast(frame.getContentPane().getComponent(0));
		return null;
	}

	@Test
	void tableItemsOpenTheirViewsOnTheDesktop()
	{
		menu.secondTableViewItem.doClick();
		menu.summaryViewItem.doClick();
		menu.gatherViewerItem.doClick();

		// Each of the three items adds exactly one internal frame to the desktop.
		assertEquals(3, desktop.getAllFrames().length);
		assertNotNull(shown(ParentModel.class));
		// the table the view names is hidden (""), and no project table bears that name
		assertEquals(0, shown(TableView.class).getTable().getRowCount());
		assertEquals(7.0, shown(SummaryView.class).getTable().getValueAt(0, 4));
	}

	/** The gather viewer loads a shot without traces, then the loaded SEG-Y shot 9 with its samples, logging nothing. */
	@Test
	void gatherViewerShowsTheSamplesOfTheChosenShot() throws Exception
	{
		// Loads a SEG-Y shot numbered 9 with two traces of three samples each.
		MainMenusTest.loadSegy(new ImportPanel(), home, 9, new float[] {1, -2, 4}, new float[] {0, 3, 0});
		menu.gatherViewerItem.doClick();
		ParentModel viewer = shown(ParentModel.class);
		// The exception count is taken first, so that only exceptions logged while loading are
		// compared.
		int start = ExceptionMonitor.exceptions().size();

		// Runs on the event thread because it drives Swing components; shot 0 has no traces and
		// loads first, then shot 9.
		SwingUtilities.invokeAndWait(() -> { viewer.m_shot.setValue(0); viewer.loadShot(); viewer.m_shot.setValue(9); viewer.loadShot(); });

		assertEquals(3, viewer.m_tab.m_cells[0].firstTrace.data().length());
		assertEquals(start, ExceptionMonitor.exceptions().size());
	}

	@Test
	void windowsShowTheTracesAndAddShotColumns()
	{
		menu.valuesWindowItem.doClick();
		// One table row per trace, so both traces show.
		assertEquals(2, shown(ValuesWindow.class).m_view.getTable().getRowCount());

		menu.editorItem.doClick();
		EditorWindow window = shown(EditorWindow.class);
		// Names the first definition row "Depth"; apply then adds that column to the shot table.
		window.m_definition.rows.get(0).nameField.setText("Depth");
		window.apply();
		assertTrue(app.shotTable().column_exists("Depth"));
	}

	@Test
	void displaySettingsStopAtTheirHiddenLayoutConstraint()
	{
		// The dialog's construction throws; ExceptionMonitor logs the IllegalArgumentException and
		// accepted stays false.
		int start = ExceptionMonitor.exceptions().size();
		menu.settingsDialogItem.doClick();

		assertFalse(menu.settingsDialog.accepted);
		assertTrue(ExceptionMonitor.exceptions().stream().skip(start).anyMatch(IllegalArgumentException.class::isInstance));
	}

	/** OptionsDialog's item is never created; its apply keeps the options the program reads. */
	@Test
	void optionsAreKeptInThePreferences()
	{
		// Built directly, with no menu item; the first check box is the one read back by
		// useLargeMarkers.
		OptionsDialog dialog = new OptionsDialog();
		dialog.m_checks[0].setSelected(true);
		dialog.apply();

		assertTrue(app.useLargeMarkers());
		// The parameter tree is shared application state, so the option is turned off again for
		// later tests.
		SharedApplicationData.singleton().getParameterTree().bool_put("largeMarkers", false);
	}
}
