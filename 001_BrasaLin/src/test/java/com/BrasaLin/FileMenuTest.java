/*
 * Each test points the home at a temporary folder and makes a fresh MainPanel the component
 * manager. It opens project p with two shots and two receivers, saves and resets it, then shows a
 * frame holding the desktop and builds a MainMenuBar on the event thread. click() presses an item
 * on the event thread. A modal dialog runs its own event loop while doClick waits, so the Swing
 * Timer still fires and hands each showing JDialog to an answer. shown() gives the component of
 * the selected internal frame, and window() the first showing window of a class.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.BrasaLin.Echos.EchosManager;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.function.Consumer;

import javax.swing.*;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The File menu (MainMenuBar) on project "p": shots 5, 7 at X 0/100, receivers 1, 2 at X 50/150, delay times DT1 = 10 x ID.
 * Hidden strings are "". Modal dialogs are answered by a timer while the item's action waits on them.
 */
class FileMenuTest
{
	@TempDir
	Path home;

	/**
	 * AppContext is one instance shared by all tests; the desktop is new for each test, since
	 * JUnit creates a test instance per method.
	 */
	AppContext app = AppContext.getInstance();
	MainPanel desktop = new MainPanel();
	MainMenuBar menu;

	@BeforeEach
	void openProject() throws Exception
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		// Set before the menu bar is built, so the items open their components on this desktop,
		// which shown() inspects.
		SharedApplicationData.singleton().setComponentManager(desktop);
		app.openProject("p");
		stations(app.shotTable(), "shot", new int[] {5, 7}, 0, 100);
		stations(app.receiverTable(), "receiver", new int[] {1, 2}, 50, 150);
		app.saveProject();
		app.resetProject();
		SwingUtilities.invokeAndWait(() ->
		{
			JFrame frame = new JFrame();
			frame.add(desktop);
			frame.setVisible(true);
			menu = new MainMenuBar(new JMenuBar());
		});
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			for(Frame frame : Frame.getFrames())
				frame.dispose();
		});
	}

	static void stations(Table_Abstract table, String name, int[] ids, double... xs)
	{
		table.setName(name);
		// The columns are the station id, named after the table, then X and DT1. DT1 is 10 times
		// the id, so shots get 50 and 70 and receivers 10 and 20.
		int id = table.column_append(name, DataType.Int), x = table.column_append("X", DataType.Double), dt = table.column_append("DT1", DataType.Double);
		for(int a = 0; a < ids.length; ++a)
		{
			int row = table.row_increment();
			table.putInt(row, id, ids[a]);
			table.putDouble(row, x, xs[a]);
			table.putDouble(row, dt, 10 * ids[a]);
		}
	}

	/** Clicks the item on the EDT while a timer hands each modal dialog it shows to answer. */
	static void click(JMenuItem item, Consumer<JDialog> answer) throws Exception
	{
		// The timer repeats every 100 ms until stopped, so a dialog still showing after one answer
		// is answered again on the next tick.
		Timer timer = new Timer(100, event ->
		{
			for(Window window : Window.getWindows())
				if(window instanceof JDialog && window.isShowing())
					answer.accept((JDialog)window);
		});
		SwingUtilities.invokeAndWait(() ->
		{
			timer.start();
			item.doClick();
			// Stopping only after doClick returns keeps the timer running for every dialog the
			// action opens in turn.
			timer.stop();
		});
	}

	/** An unexpected dialog is closed. */
	static void click(JMenuItem item) throws Exception
	{
		click(item, JDialog::dispose);
	}

	/** Answers a message or option pane with its first option, a folder chooser with the folder. */
	static Consumer<JDialog> answer(String folder)
	{
		return dialog ->
		{
			JOptionPane pane = find(dialog, JOptionPane.class);
			if(pane != null)
				pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : JOptionPane.CLOSED_OPTION);
			else
			{
				// Otherwise the dialog is taken to hold a file chooser: the folder is selected and
				// approved.
				find(dialog, JFileChooser.class).setSelectedFile(new File(folder));
				find(dialog, JFileChooser.class).approveSelection();
			}
		};
	}

	static <T> T find(Container container, Class<T> type)
	{
		for(Component child : container.getComponents())
		{
			// Depth-first search in component order, returning the first match; components that
			// are not containers end their branch.
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container)child, type) : null;
			if(found != null)
				return found;
		}
		return null;
	}

	Component shown()
	{
		// Null when no internal frame is selected; otherwise the first child of its content pane,
		// which the tests cast to the expected type.
		return desktop.getSelectedFrame() == null ? null : desktop.getSelectedFrame().getContentPane().getComponent(0);
	}

	static <T extends Window> T window(Class<T> type)
	{
		for(Window window : Window.getWindows())
			if(type.isInstance(window) && window.isShowing())
				return type.cast(window);
		return null;
	}

	@Test
	void panelItemsOpenTheirComponentsOnTheDesktop() throws Exception
	{
		// Each pair is a menu item and the class of the component its frame must show.
		Object[][] items = {{menu.queryCompareItem, QueryComparePanel.class}, {menu.basemapItem, ShotComponent.class}, {menu.configItem, ConfigComponent.class},
			{menu.helpItem, HelpComponent.class}, {menu.openItem, TabSplitPane.class}, {menu.statusItem, StatusComponent.class},
			{menu.filterItem, FilterComponent.class}, {menu.chartItem, ChartComponent.class}, {menu.tableItem, TableComponent.class},
			{menu.errorsItem, TextComponent.class}, {menu.receiverConflictsItem, GeometryItem.class}, {menu.shotConflictsItem, LogComponent.class},
			{menu.calibrationItem, CalibrationComponent.class}, {menu.layoutItem, LayoutComponent.class}, {menu.exportItem, ExportComponent.class}};
		for(Object[] item : items)
		{
			click((JMenuItem)item[0]);
			assertInstanceOf((Class<?>)item[1], shown());
		}
	}

	@Test
	void logShowsTheShotTableTheProjectHolds() throws Exception
	{
		click(menu.shotConflictsItem);
		// The two shots give two rows.
		assertEquals(2, ((LogComponent)shown()).detailPanel.getTable().getRowCount());
	}

	@Test
	void closeItemsCloseTheProjectTheConfirmedOneAlsoTheComponents() throws Exception
	{
		click(menu.basemapItem);
		// The confirmation is answered with OK; afterwards the project name is empty and no
		// internal frame remains.
		click(menu.closeProjectItem, dialog -> ((AboutDialog)dialog).m_okButton.doClick());
		assertEquals("", app.getProjectName());
		assertEquals(0, desktop.getAllFrames().length);
		app.openProject("p");
		click(menu.newItem);
		// After newItem on the reopened project the shot table has no rows.
		assertEquals(0, app.shotTable().row_count());
	}

	@Test
	void backupMakesAnEmptyDatedFolderCopyPutsTheProjectIntoHomeUnderHiddenNamesArchiveListsNamesInUse() throws Exception
	{
		app.receiverTable().column_append("Archived", DataType.Int);
		// The lowercase name is reported in use only after namesInUseItem has run over the new
		// Archived column.
		assertFalse(Config3.isNameInUse("archived", true, true));
		click(menu.namesInUseItem);
		assertTrue(Config3.isNameInUse("archived", true, true));
		click(menu.backupItem);
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0, hence + 1. Year, month and day are joined unpadded with a 1
		// after them, and that folder must be empty.
		assertEquals(0, new File(app.projectPath(), "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DATE) + 1).list().length);
		click(menu.copyItem);
		assertTrue(new File(home.toFile(), "shots.tbl").isFile());
	}

	@Test
	void backupAndCopyLeaveTheProjectsAloneWithNoProjectOpen() throws Exception
	{
		app.closeProject();
		click(menu.backupItem);
		click(menu.copyItem);
		// With no project open the root still holds only p, and no copy of it appears in the home.
		assertArrayEquals(new String[] {"p"}, new File(app.getRootPath()).list());
		assertFalse(new File(home.toFile(), "p").exists());
	}

	@Test
	void preferenceItemsSaveAutoSaveAndTheCacheSizeLimitedTo1000AndSettingsStopAtTheHiddenLayout() throws Exception
	{
		click(menu.settingsItem);
		// No settings dialog is left showing after the settings item.
		assertNull(window(SettingsDialog.class));
		click(menu.autoSaveItem);
		boolean state = menu.autoSaveItem.getState();
		// The default passed is the opposite of the state, so the check holds only if the item
		// stored its state.
		assertEquals(state, new SharedApplicationData().getParameterTree().bool_get("", !state));
		click(menu.cacheSizeItem, dialog ->
		{
			((ParameterDialog)dialog).setFieldText(0, "5000");
			((ParameterDialog)dialog).m_okButton.doClick();
		});
		assertEquals(1000, new SharedApplicationData().getParameterTree().int_get("", 0));
	}

	@Test
	void saveChoiceWritesTheUnsavedChange() throws Exception
	{
		app.setColumnValue("X", 9);
		click(menu.saveOrResetItem, answer(""));
		app.resetProject();
		// Answering with the first option saves, so X of shot row 0 is still 9 after the reset.
		assertEquals(9, app.shotTable().getDouble(0, 1));
	}

	@Test
	void tableExportStopsAtHiddenSqlAndProjectExportAtTheHiddenSummaryName() throws Exception
	{
		File folder = Files.createDirectory(home.resolve("out")).toFile();
		int errors = ExceptionMonitor.exceptions().size();
		click(menu.exportProjectItem, answer(folder.getPath()));
		// The project export leaves the folder empty and records a new exception.
		assertEquals(0, folder.list().length);
		assertTrue(ExceptionMonitor.exceptions().size() > errors);
		click(menu.exportAllProjectsItem, answer(folder.getPath()));
		assertInstanceOf(ProjectTableExporter.class, app.m_runningTask);
		// The all-projects export runs as a background task; this polls up to 50 times 100 ms for
		// its changed flag.
		for(int wait = 0; wait < 50 && !app.m_runningTask.changed; ++wait)
			Thread.sleep(100);
		assertTrue(app.m_runningTask.changed);
	}

	@Test
	void cancelledFolderChoosersExportNothing() throws Exception
	{
		int errors = ExceptionMonitor.exceptions().size();
		click(menu.exportProjectItem, dialog -> find(dialog, JFileChooser.class).cancelSelection());
		click(menu.exportAllProjectsItem, dialog -> find(dialog, JFileChooser.class).cancelSelection());
		// Cancelling either chooser adds no exception.
		assertEquals(errors, ExceptionMonitor.exceptions().size());
	}

	@Test
	void projectExportShowsWhatStoppedIt() throws Exception
	{
		click(menu.exportItem);
		ExportComponent export = (ExportComponent)shown();
		export.m_folder.setText(home.toString());
		SwingUtilities.invokeAndWait(export.m_projectButton::doClick);
		java.util.List<Exception> caught = ExceptionMonitor.exceptions();
		// The status line shows the text of the last exception recorded.
		assertEquals(caught.get(caught.size() - 1).toString(), export.m_status.getText());
	}

	@Test
	void queryCompareDividerDrags() throws Exception
	{
		click(menu.queryCompareItem);
		QueryComparePanel panel = (QueryComparePanel)shown();
		Component divider = ((javax.swing.plaf.basic.BasicSplitPaneUI)panel.getUI()).getDivider();
		int start = divider.getX();
		SwingUtilities.invokeAndWait(() ->
		{
			for(int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED})
				divider.dispatchEvent(new MouseEvent(divider, id, 0, MouseEvent.BUTTON1_DOWN_MASK, id == MouseEvent.MOUSE_PRESSED ? 2 : 32, 2, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(start + 30, panel.getDividerLocation());
	}

	@Test
	void windowsExportTablesSetPreferencesAndColumnsAndShowDelayTimesAndTraces() throws Exception
	{
		click(menu.exportWindowItem);
		window(ExportWindow.class).m_folder.setText(home.toString());
		window(ExportWindow.class).m_exportButton.doClick();
		// The third line of the receiver file starts with receiver 2 and its X of 150.
		assertTrue(Files.readAllLines(home.resolve(ExportWindow.RECEIVER_FILE)).get(2).startsWith("2,150"));
		click(menu.settingsWindowItem);
		JCheckBox largeMarkers = find(window(SettingsWindow.class), JCheckBox.class);
		largeMarkers.doClick();
		assertEquals(largeMarkers.isSelected(), new SharedApplicationData().getParameterTree().bool_get("largeMarkers", !largeMarkers.isSelected()));
		click(menu.toolsWindowItem);
		window(ToolsWindow.class).m_column.setText("Z");
		window(ToolsWindow.class).m_value.setText("3");
		window(ToolsWindow.class).m_addButton.doClick();
		// Z is added to the receivers and set to 3; row 1 is receiver 2.
		assertEquals(3, app.receiverTable().getDouble(1, app.receiverTable().column_indexOfColumn("Z")));
		click(menu.chartWindowItem);
		// The chart window plots the shots' DT1 values, 50 and 70.
		assertArrayEquals(new double[] {50, 70}, window(ChartWindow.class).m_shots.y);
		Table_Memory traces = new Table_Memory();
		traces.putInt(traces.row_increment(), traces.column_append("shot", DataType.Int), 5);
		File folder = new File(app.projectPath(), TraceDataset.FOLDER);
		folder.mkdirs();
		// A one-row trace table is written into the project's trace folder, so the data window,
		// opened after afterTraceImport, lists one row.
		TraceTable table = new TraceTable(folder.getPath(), TraceDataset.NAME, traces, 8);
		table.appendTable(traces);
		table.finishedAppending(null);
		app.afterTraceImport();
		click(menu.dataWindowItem);
		assertEquals(1, window(DataWindow.class).m_table.getRowCount());
	}

	@Test
	void tableImportShowsTheConflictsOfThePickedTable() throws Exception
	{
		Table_Memory picked = new Table_Memory();
		picked.setName("picked");
		picked.column_append("a", DataType.Int);
		// The table is created in the project database so the dialog's list can offer it.
		app.getDataSource().createTable(picked);
		click(menu.tableConflictsItem, dialog ->
		{
			((ProgressDialog)dialog).m_tables.setSelectedValue("picked", false);
			((ProgressDialog)dialog).m_okButton.doClick();
		});
		assertEquals("picked", ((ConflictTabs)shown()).tableName);
	}

	@Test
	void projectOptionsApplyTheirPagesOnceEachAcceptsItsInput() throws Exception
	{
		app.getSettings().name = "";
		ProjectOptionsDialog[] shown = new ProjectOptionsDialog[1];
		click(menu.projectOptionsItem, dialog ->
		{
			shown[0] = (ProjectOptionsDialog)dialog;
			// The first OK, with the pages still empty, is not accepted; pages 1 and 4 are then
			// filled and the second OK is.
			shown[0].m_okButton.doClick();
			assertFalse(shown[0].accepted);
			((CodeInputWidget)shown[0].m_pages.get(1)).textField.setText("abc");
			((AlphanumericFieldWidget)shown[0].m_pages.get(4)).input.setText("abc");
			shown[0].m_okButton.doClick();
			dialog.dispose();
		});
		assertTrue(shown[0].accepted);
		// After acceptance the settings name, cleared above, is p again.
		assertEquals("p", app.getSettings().name);
		assertEquals("abc", shown[0].state.code);
	}

	@Test
	void hostExportStopsAtTheMissingNativeLibraryAndHostImportAtTheLicence() throws Exception
	{
		// With a host user set, host export gets as far as loading the native library, whose
		// failure EchosManager keeps.
		SharedApplicationData.singleton().setEchosUser("surveyor");
		click(menu.hostExportItem, answer(""));
		assertFalse(EchosManager.isLibraryLoaded());
		assertNotNull(EchosManager.getLoadException());
		click(menu.hostImportItem);
		// Host import leaves no lines file in the project.
		assertFalse(new File(app.projectPath(), ImportTask.LINES_FILE).exists());
	}

	@Test
	void hostTasksBehindTheChecks() throws Exception
	{
		Files.writeString(home.resolve("survey.txt"), "4\tL4\tline 4\t40\n");
		String study = home + File.separator;
		// Import returns false. Export copies the project's shot table into sent/p under the study
		// folder and returns true, but returns false when its list file is missing.
		assertFalse(new ImportTask("lines", "p", study, "survey.txt", 1, app).execute());
		assertTrue(new ExportTask("sent", "p", study, "survey.txt", 1, app).execute());
		assertTrue(new File(home.toFile(), "sent/p/shots.tbl").isFile());
		assertFalse(new ExportTask("sent", "p", study, "none.txt", 1, app).execute());
	}

	@Test
	void componentsFilterPlotMeasureAndCalibrateTheStations() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// The shot map holds one marker per receiver, two.
			assertEquals(2, new ShotComponent().m_receivers.markers.size());
			FilterComponent filter = new FilterComponent();
			filter.m_columnCombo.setSelectedItem("X");
			filter.m_range.setRange(50, 120);
			filter.m_applyButton.doClick();
			// the range is kept in the project's settings, its keys hidden: the max, written last, stands
			assertEquals("120", app.getParameters().ParameterTree_get(FilterComponent.PARAMETER).string_get(""));
			ChartComponent chart = new ChartComponent();
			chart.m_tableCombo.setSelectedIndex(1);
			// Table index 1 charts the values 50 and 150, the receivers' X.
			assertArrayEquals(new double[] {50, 150}, chart.m_line.y);
			assertEquals(150.0, new LayoutComponent().m_model.getValueAt(2, 3));
			Table_Abstract shots = app.shotTable();
			shots.column_setToValue(shots.column_append(Pecos.getColNameVel(0), DataType.Double), 1000);
			shots.column_setToValue(shots.column_append(Pecos.getColNameVel(1), DataType.Double), 2000);
			shots.column_append(Pecos.getColNameDtAnisMag(1), DataType.Double);
			// Shot velocities of 1000 and 2000 go in, and 1000 is read back from shot row 0 after
			// computing.
			new CalibrationComponent().m_computeButton.doClick();
			assertEquals(1000.0, shots.getDouble(0, shots.column_indexOfColumn("")), 1e-6);
		});
	}
}
