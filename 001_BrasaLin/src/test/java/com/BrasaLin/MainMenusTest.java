/*
 * Builds MainMenu and MainMenu2 on one bar over a MainPanel desktop and a fresh project "p" in a
 * temporary home. Each test clicks items and checks the screen, dialog, file or logged exception
 * that the click produces. traces writes trace data into the project, loadSegy writes and imports
 * a SEG-Y file, chooseLater approves a file chooser from a second thread, and clickAndWait waits
 * for the threads a click starts. Errors raised inside actions reach ExceptionMonitor and are read
 * through lastLogged. closeWindows disposes leftover windows after each test.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** MainMenu and MainMenu2 on a menu bar, a desktop as component manager and a temporary project "p". Hidden names are "". */
class MainMenusTest
{
	@TempDir
	Path home;

	AppContext app;
	MainPanel desktop = new MainPanel();
	MainMenu menu;
	MainMenu2 menu2;

	@BeforeEach
	void build()
	{
		// The home property and component manager must be set before the context and menus are
		// created, so the project lands in this test's folder and screens open on this desktop.
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		SharedApplicationData.singleton().setComponentManager(desktop);
		app = AppContext.getInstance();
		app.openProject("p");
		JMenuBar bar = new JMenuBar();
		menu = new MainMenu(bar);
		menu2 = new MainMenu2(bar);
	}

	/** Disposes the windows still shown, after the tasks' own disposals queued before (two racing disposals can hang AWT). */
	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// Skips windows that the tasks have already disposed.
			for(Window window : Window.getWindows())
				if(window.isDisplayable())
					window.dispose();
		});
	}

	/** A trace table of Int column Shot and Float column Time, one row per {shot, time}. */
	void traces(int[]... rows) throws Exception
	{
		Table_Memory table = new Table_Memory();
		table.column_append(Tools_Ensemble.SHOT, DataType.Int);
		table.column_append("Time", DataType.Float);
		// row_increment returns the new row's index. Times are written as rows are appended, then
		// shot numbers are filled in by index.
		for(int[] values : rows)
			table.putFloat(table.row_increment(), 1, values[1]);
		for(int row = 0; row < rows.length; ++row)
			table.putInt(row, 0, rows[row][0]);
		TraceTable traceTable = new TraceTable(Files.createDirectories(Path.of(app.projectPath(), TraceDataset.FOLDER)).toString(), TraceDataset.NAME, table, 8);
		traceTable.appendTable(table);
		traceTable.finishedAppending(null);
		// Lets the context pick up the trace table just written.
		app.afterTraceImport();
	}

	/** Clicks the item and waits for the tasks it starts (their threads bear the hidden task name). */
	static void clickAndWait(AbstractButton item) throws Exception
	{
		// Threads existing before the click are excluded, so only those the click started are
		// joined, each for at most 20 s. The final invokeAndWait flushes events those threads
		// posted.
		Set<Thread> before = Set.copyOf(Thread.getAllStackTraces().keySet());
		item.doClick();
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(!before.contains(thread) && thread.getName().isEmpty())
				thread.join(20000);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Approves the next file chooser with the file, from another thread while the chooser blocks. */
	static void chooseLater(Path file)
	{
		new Thread(() ->
		{
			// Polls every 50 ms up to 200 times, about 10 s in all. Approval runs on the event
			// thread because the modal chooser blocks the thread that clicked.
			for(int tries = 0; tries < 200; ++tries)
			{
				for(Window window : Window.getWindows())
					if(window.isShowing() && window instanceof JDialog dialog && dialog.getContentPane().getComponent(0) instanceof JFileChooser chooser)
					{
						SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(file.toFile()); chooser.approveSelection(); });
						return;
					}
				try { Thread.sleep(50); } catch(InterruptedException e) { return; }
			}
		}).start();
	}

	Component lastScreen()
	{
		// Relies on the newest internal frame coming first in the desktop's frame list.
		return desktop.getAllFrames()[0].getContentPane().getComponent(0);
	}

	static Exception lastLogged()
	{
		List<Exception> logged = ExceptionMonitor.exceptions();
		return logged.get(logged.size() - 1);
	}

	@Test
	void screenItemsOpenTheirScreensOnTheDesktop() throws Exception
	{
		// These three items are created here with empty labels before they are clicked.
		menu.processItem = menu.addItem(menu.menu, "");
		menu.viewItem = menu.addItem(menu.menu, "");
		menu.settingsItem = menu.addItem(menu.menu, "");
		// Gives the column screen a row to show, which is checked after the loop.
		app.shotTable().column_append("Elev0", DataType.Double);
		// Writes the page the help screen loads and that the later getPage check expects.
		Files.writeString(home.resolve(HelpPanel.FILE), "<html><body>Help</body></html>");
		Object[][] expected = {{menu.importItem, ImportPanel.class}, {menu.exportItem, ExportPanel.class}, {menu.helpPanelItem, HelpPanel.class},
			{menu.processItem, ProcessingPanel.class}, {menu.viewItem, SegyTabbedPane.class}, {menu.settingsItem, MainPanel.class},
			{menu2.columnsItem, ClassPanel.class}, {menu2.toolsItem, ShotCorrectionTask.class}, {menu2.helpItem, PageSelectionWidget.class},
			{menu2.aboutItem, AboutPanel.class}, {menu2.optionsItem, OptionsPanel.class}};

		for(Object[] pair : expected)
		{
			((JMenuItem) pair[0]).doClick();
			assertEquals(pair[1], lastScreen().getClass());
		}

		menu2.helpPanelItem.doClick();
		// Eleven clicks open eleven frames. Clicking the second help item adds none, because it
		// brings back the existing help screen.
		assertEquals(expected.length, desktop.getAllFrames().length, "HelpPanel (same hidden key) is reused");
		assertEquals(home.resolve(HelpPanel.FILE).toUri().toURL(), ((HelpPanel) lastScreen()).m_page.getPage());
		menu2.columnsItem.doClick();
		ClassPanel columns = (ClassPanel) lastScreen();
		assertEquals(List.of("Elev0", DataType.Double), List.of(columns.m_model.getValueAt(0, 1), columns.m_model.getValueAt(0, 2)));
	}

	@Test
	void tableExportWritesTheGathersOfTheFirstShots() throws Exception
	{
		// Shot 5 has two traces and shot 7 has one, and both shots are listed in the shot table's
		// new Int column.
		traces(new int[] {5, 1}, new int[] {5, 2}, new int[] {7, 3});
		int key = app.shotTable().column_append("", DataType.Int);
		for(int shot : new int[] {5, 7})
			app.shotTable().putInt(app.shotTable().row_increment(), key, shot);
		menu.tableItem = menu.addItem(menu.menu, "");
		Path output = home.resolve("gathers.bin");
		chooseLater(output);

		menu.tableItem.doClick();

		try(DataInputStream in = new DataInputStream(new FileInputStream(output.toFile())))
		{
			// The file holds two empty strings, then a shot count of 2 and 0 samples. Each shot
			// follows as id, two −9999 fields and its trace count: 2 for shot 5 and 1 for shot 7.
			assertEquals(List.of("", ""), List.of(in.readUTF(), in.readUTF()));
			assertEquals(List.of(2, 0), List.of(in.readInt(), in.readInt()), "two shots, traces without samples");
			assertEquals(List.of(5, -9999, -9999, 2), List.of(in.readInt(), in.readInt(), in.readInt(), in.readInt()));
			assertEquals(List.of(7, -9999, -9999, 1), List.of(in.readInt(), in.readInt(), in.readInt(), in.readInt()));
		}
	}

	@Test
	void traceWindowsListTheTracesOrTheirPicks() throws Exception
	{
		traces(new int[] {5, 1}, new int[] {7, 3});

		menu2.tracesItem.doClick();
		menu2.picksItem.doClick();

		// The test assumes the windows are listed in the order the items opened them: traces
		// first, picks second.
		List<TraceDialog> dialogs = Arrays.stream(Window.getWindows()).filter(w -> w instanceof TraceDialog && w.isShowing()).map(w -> (TraceDialog) w).toList();
		assertEquals(2, dialogs.size());
		// The trace window shows both columns, Shot and Time. The picks window shows only the pick
		// time, 3.0 for shot 7 in row 1.
		assertEquals(List.of(2, 2), List.of(dialogs.get(0).m_rows.row_count(), dialogs.get(0).m_rows.column_count()));
		assertEquals(List.of(2, 1), List.of(dialogs.get(1).m_rows.row_count(), dialogs.get(1).m_rows.column_count()));
		assertEquals("3.0", dialogs.get(1).m_rows.getString(1, 0));
	}

	@Test
	void exportAndImportItemsStopAtTheHiddenSeparator() throws Exception
	{
		traces(new int[] {5, 1}, new int[] {7, 3});
		// The export target is the preference value joined under the project path, which gives the
		// project's t.csv.
		SharedApplicationData.singleton().getParameterTree().string_put("", File.separator + "t.csv");

		clickAndWait(menu2.exportItem);
		// Columns are joined without a separator, giving "51.0" for shot 5 at time 1 and "73.0"
		// for shot 7 at time 3.
		assertEquals(List.of("ShotTime", "51.0", "73.0"), Files.readAllLines(Path.of(app.projectPath(), "t.csv")));
		clickAndWait(menu2.importItem);

		assertInstanceOf(NumberFormatException.class, lastLogged(), "one Int column \"ShotTi\" of joined values");
		assertFalse(new File(app.projectPath(), TraceDataset.FOLDER).exists(), "the project folder was emptied first");
	}

	/**
	 * Writes the traces as SEG-Y file a.sgy in the folder (2 ms, shot number in bytes 9-12) and loads it as the import
	 * screen does, its dictionary reading the shot number as Shot/ID.
	 */
	static void loadSegy(ImportPanel screen, Path folder, int shot, float[]... traces) throws Exception
	{
		Segy_Exporter exporter = new Segy_Exporter();
		exporter.FileName = folder.resolve("a.sgy").toString();
		// Sets a 2 ms sample interval, which the import test reads back.
		exporter.OutputDigi = 2.0f;
		exporter.OutputSampleCount = traces[0].length;
		// The screen's own dictionary is used, so the entry added here also governs how the screen
		// reads the shot back.
		exporter.Dictionary = screen.m_segy.segyDictionary;
		exporter.Dictionary.addEntry(Tools_Ensemble.SHOT, Tools_Ensemble.ID, DataType.Int, DataType.Int, 8, Segy_Dictionary.Modification.None, 1);
		exporter.prepareFile();
		Ensemble ensemble = new Ensemble();
		int id = ensemble.dictionary().addEntry(Tools_Ensemble.SHOT, Tools_Ensemble.ID, DataType.Int);
		for(float[] samples : traces)
		{
			ensemble.addTrace().header().putInt(id, shot);
			ensemble.trace(ensemble.traceCount() - 1).data().insertArray(samples, samples.length);
		}
		exporter.appendEnsemble(ensemble, false);
		screen.m_segy.firstTab.openFile(exporter.FileName);
		// Waits until the import into the project has finished.
		screen.load().join();
	}

	@Test
	void importScreenLoadsTheSegyTracesIntoTheProject() throws Exception
	{
		menu.importItem.doClick();
		loadSegy((ImportPanel) lastScreen(), home, 9, new float[] {1, -2, 4}, new float[] {0, 3, 0});
		// Reopens the project so the context reads the newly imported traces from disk.
		app.openProject("p");

		Ensemble read = new Ensemble();
		app.readEnsemble(read, 0, 5, true);

		assertEquals(2, read.traceCount());
		assertEquals(9, read.trace(1).header().getInt(read.dictionary().getEntryIndex(Tools_Ensemble.SHOT, Tools_Ensemble.ID)));
		float[] samples = new float[3];
		read.trace(0).data().copyToArray(samples);
		assertArrayEquals(new float[] {1, -2, 4}, samples, 1e-3f);
		assertEquals(2.0f, read.trace(1).data().getSampleInterval());
	}

	/** Load compares the header X of each trace with its shot's row: shots 101 and 102 differ from the table, 103 agrees. */
	@Test
	void importScreenLoadRecordsTheShotsWhoseHeaderDiffersFromTheTable() throws Exception
	{
		app.shotTable().column_append(Tools_Ensemble.ID, DataType.Int);
		int x = app.shotTable().column_append("X", DataType.Double);
		// Shots 101–103 get table X values of 0, 100 and 200.
		for(int shot = 0; shot < 3; ++shot)
		{
			app.shotTable().putInt(app.shotTable().row_increment(), 0, 101 + shot);
			app.shotTable().putDouble(shot, x, 100 * shot);
		}
		menu.importItem.doClick();
		ImportPanel screen = (ImportPanel) lastScreen();
		Segy_Exporter exporter = new Segy_Exporter();
		exporter.FileName = home.resolve("x.sgy").toString();
		exporter.OutputDigi = 2.0f;
		exporter.OutputSampleCount = 1;
		exporter.Dictionary = screen.m_segy.segyDictionary;
		exporter.Dictionary.addEntry(Tools_Ensemble.SHOT, Tools_Ensemble.ID, DataType.Int, DataType.Int, 8, Segy_Dictionary.Modification.None, 1);
		// Header X is stored at byte offset 72 as Int and read back as Double.
		exporter.Dictionary.addEntry(Tools_Ensemble.SHOT, "X", DataType.Int, DataType.Double, 72, Segy_Dictionary.Modification.None, 1);
		exporter.prepareFile();
		Ensemble ensemble = new Ensemble();
		int id = ensemble.dictionary().addEntry(Tools_Ensemble.SHOT, Tools_Ensemble.ID, DataType.Int);
		int headerX = ensemble.dictionary().addEntry(Tools_Ensemble.SHOT, "X", DataType.Int);
		// Shot 101 has X values 1000 and 1025 against 0, shot 102 has 1075 against 100, and shot
		// 103 has 200, which matches.
		for(int[] trace : new int[][] {{101, 1000}, {101, 1025}, {102, 1075}, {103, 200}})
		{
			ensemble.addTrace().header().putInt(id, trace[0]);
			ensemble.trace(ensemble.traceCount() - 1).header().putInt(headerX, trace[1]);
			ensemble.trace(ensemble.traceCount() - 1).data().insertArray(new float[1], 1);
		}
		exporter.appendEnsemble(ensemble, false);
		screen.m_segy.firstTab.openFile(exporter.FileName);
		screen.load().join();

		assertEquals(2, app.primaryConflicts().size());
		assertNull(app.primaryConflicts().get(103));
		List<Double> values = new ArrayList<Double>();
		app.primaryConflicts().get(101).Columns.get(0).Entries.forEach(entry -> values.add(entry.Value));
		assertEquals(List.of(1000.0, 1025.0), values);
		// The second conflict for shot 101 is the file's trace index 1. The table's X for shot 102
		// stays at 100, so load records the difference without overwriting the table.
		assertEquals(List.of(1, 1075.0, 100.0), List.of(app.primaryConflicts().get(101).Columns.get(0).Entries.get(1).IndexInFile,
			app.primaryConflicts().get(102).Columns.get(0).Entries.get(0).Value, app.shotTable().getDouble(1, x)));
	}

	/** The correction panel's Shots button reads the project's traces, each for its shot, then stops at the hidden header key, writing nothing. */
	@Test
	void correctionPanelReadsTheTracesThenStopsAtItsHiddenHeaderKey() throws Exception
	{
		traces(new int[] {5, 1}, new int[] {7, 3});
		menu2.toolsItem.doClick();
		ShotCorrectionTask panel = (ShotCorrectionTask) lastScreen();
		// Remembers how many exceptions were logged before the click, so only those the click adds
		// are searched.
		int start = ExceptionMonitor.exceptions().size();

		panel.m_shotButton.doClick();

		// Each read trace carries its shot as StackTraceID.
		assertEquals(List.of(5, 7), List.of(panel.ensemble.trace(0).StackTraceID, panel.ensemble.trace(1).StackTraceID));
		assertTrue(ExceptionMonitor.exceptions().stream().skip(start).anyMatch(e -> "no header entry /".equals(e.getMessage())));
		assertFalse(app.hasUnsavedChanges());
	}

	@Test
	void processingScreenRunsAndLoadsItsFlow() throws Exception
	{
		menu.processItem = menu.addItem(menu.menu, "");
		menu.processItem.doClick();
		ProcessingPanel screen = (ProcessingPanel) lastScreen();
		// An empty preference leaves the column update without an expression to run.
		SharedApplicationData.singleton().getParameterTree().string_put("", "");

		clickAndWait(screen.m_runButton);
		assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ProgressWindow && w.isShowing()),
			"the column update finds no 'column = expression' under its hidden preference key: its window stays");

		Path flow = home.resolve("flow.xml");
		// The flow lists its steps by class, and loading shows their simple names in file order.
		Files.writeString(flow, "<flow><item class=\"com.BrasaLin.StatsPanel\"/><item class=\"com.BrasaLin.TableColumnUpdater\"/></flow>");
		chooseLater(flow);
		screen.m_loadButton.doClick();
		assertEquals(List.of("StatsPanel", "TableColumnUpdater"), List.of(screen.m_names.toArray()));
	}

	@Test
	void recentProjectsOpenTheChosenOne() throws Exception
	{
		new File(app.getRootPath(), "older").mkdirs();
		// A modification time of 0 makes "older" sort after "p", which the test expects as the
		// first item in the recent list.
		new File(app.getRootPath(), "older").setLastModified(0);

		// Selecting the menu fills it with project items.
		menu2.recentFilesMenu.setSelected(true);

		assertEquals("p", menu2.recentFilesMenu.getItem(0).getText());
		menu2.recentFilesMenu.getItem(1).doClick();
		assertEquals("older", app.getProjectName());
	}

	@Test
	void smallItemsToggleExpertModeRefreshTheTracesAndStopAtTheSettingsConstraintAndTheLauncher() throws Exception
	{
		// Expert mode is global static state, so it is toggled twice to restore the value it had
		// before.
		boolean expert = SharedApplicationData.ExpertMode;
		menu2.expertModeItem.doClick();
		assertEquals(List.of(!expert, !expert), List.of(SharedApplicationData.ExpertMode, menu2.expertModeItem.getState()));
		menu2.expertModeItem.doClick();

		traces(new int[] {5, 1});
		TraceDataset old = app.getDataset();
		List<Messenger.Message> heard = new ArrayList<Messenger.Message>();
		Messenger.Listener listener = (message, source, data) -> heard.add(message);
		Messenger.singleton().addListener(listener);
		// Refresh sends exactly one TraceTableReloaded and replaces the dataset object with a
		// reloaded one.
		menu2.refreshItem.doClick();
		assertEquals(List.of(Messenger.Message.TraceTableReloaded), heard);
		assertNotSame(old, app.getDataset());
		assertEquals(1, app.getDataset().traceTable().rowCount());

		menu2.settingsItem.doClick();
		assertInstanceOf(IllegalArgumentException.class, lastLogged(), "BorderLayout refuses the hidden constraint");
		assertTrue(menu2.settingsDialog.isShowing(), "then shown without its layout, not modal");

		menu2.viewItem.doClick();
		assertInstanceOf(UnsupportedOperationException.class, lastLogged(), "the suite launcher's stand-in");
	}
}
