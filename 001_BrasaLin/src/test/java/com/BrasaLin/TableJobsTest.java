/*
 * Runs the table jobs on a temporary project and checks what they write to tables and files.
 * openProject stores an empty string under the empty preference key, opens "p", gives each station
 * table one Int column of IDs, and then saves and resets the project. A test steers a job by
 * putting a path in that one preference, writes trace tables through traces, and calls run. run
 * waits for the task and returns true when the item's changed flag is false afterwards.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.DOMException;

/** The table jobs on a temporary project "p" with shots 5, 7, 9 and receivers 1, 2. Hidden names are all "". */
class TableJobsTest
{
	@TempDir
	Path home;

	AppContext app;

	@BeforeEach
	void openProject()
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		// The preference is set before the project opens, so every test starts from the same empty
		// value.
		preference("");
		app = AppContext.getInstance();
		app.openProject("p");
		station(app.shotTable(), "shot", 5, 7, 9);
		station(app.receiverTable(), "receiver", 1, 2);
		app.saveProject();
		app.resetProject();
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

	static void preference(String value)
	{
		// Every value goes under the same empty key, so each call replaces the previous one.
		SharedApplicationData.singleton().getParameterTree().string_put("", value);
	}

	static void station(Table_Abstract table, String name, int... ids)
	{
		// The table and its single Int column share the given name, with one row per ID.
		table.setName(name);
		int column = table.column_append(name, DataType.Int);
		for(int id : ids)
			table.putInt(table.row_increment(), column, id);
	}

	/** Writes a trace table where the project keeps it: Int columns of the given names, one row per values array. */
	void traces(String[] names, int[]... rows) throws Exception
	{
		Table_Memory table = new Table_Memory();
		for(String name : names)
			table.column_append(name, DataType.Int);
		for(int[] values : rows)
		{
			int row = table.row_increment();
			for(int a = 0; a < values.length; ++a)
				table.putInt(row, a, values[a]);
		}
		String directory = new File(app.projectPath(), TraceDataset.FOLDER).getPath();
		// mkdirs creates any missing parents and does nothing when the folder already exists.
		new File(directory).mkdirs();
		TraceTable traceTable = new TraceTable(directory, TraceDataset.NAME, table, 8);
		traceTable.appendTable(table);
		traceTable.finishedAppending(null);
		// Called only after the table has been appended and finished.
		app.afterTraceImport();
	}

	static boolean run(ParameterizedItem item) throws Exception
	{
		AppContext.getInstance().runTask(item).join();
		// join waits for the task to end; the result is inverted, so true means changed is false.
		return !item.changed;
	}

	@Test
	void csvImportFindsNoFileUnderTheHiddenNameAndReplacesTheProjectFolderWithTheNamedOne() throws Exception
	{
		traces(new String[] {"shot"}, new int[] {5});
		// The first import runs with the empty preference, and its result is ignored.
		run(new CsvTraceImporter());
		assertTrue(new File(app.projectPath(), "shots.tbl").exists());
		assertEquals(1, app.getDataset().traceTable().rowCount());

		Files.writeString(Path.of(app.projectPath(), "t.csv"), "shotIn,recvFl\n5,1\n7,2\n");
		// The preference now points at t.csv, written into the project folder just above.
		preference(File.separator + "t.csv");
		assertTrue(run(new CsvTraceImporter()));

		assertFalse(new File(app.projectPath(), "shots.tbl").exists());
		TraceTable imported = new TraceTable(app.projectPath(), "");
		// The headers "shotIn" and "recvFl" come back as "shot" and "recv", and column 1 is typed
		// Int; row 1 holds 7 from the line "7,2".
		assertEquals(List.of("shot", "recv"), imported.columns());
		assertEquals(DataType.Int, imported.column_type(1));
		assertEquals(7, imported.getInt(1, 0));
		assertNull(app.getDataset().traceTable());
	}

	@Test
	void csvExportWritesNamesAndValuesWithoutSeparators() throws Exception
	{
		traces(new String[] {"a", "b"}, new int[] {1, 2}, new int[] {3, 4});
		preference(File.separator + "out.csv");

		assertTrue(run(new TableCsvExporter()));

		// Columns a, b and rows {1,2}, {3,4} come out as "ab", "12", "34", with no separators.
		assertEquals(List.of("ab", "12", "34"), Files.readAllLines(Path.of(app.projectPath(), "out.csv")));
	}

	@Test
	void clearColumnStopsWithoutItsColumnAndZeroesItOnDisk() throws Exception
	{
		traces(new String[] {"area"}, new int[] {3});
		// A table with only an "area" column makes the job stop, and its value 3 is left
		// untouched.
		assertFalse(run(new ClearColumnTask()));
		assertEquals(3, app.getDataset().traceTable().getInt(0, 0));

		traces(new String[] {"shot", ""}, new int[] {5, 3}, new int[] {7, 4});
		assertTrue(run(new ClearColumnTask()));

		TraceTable saved = new TraceTable(new File(app.projectPath(), TraceDataset.FOLDER).getPath(), TraceDataset.NAME);
		// The empty-named column's row 1 went from 4 to 0 on disk, while the shot column keeps 7.
		assertEquals(0, saved.getInt(1, 1));
		assertEquals(7, saved.getInt(1, 0));
	}

	@Test
	void statsStopWithoutShotColumnAndCountTracesPerStation() throws Exception
	{
		traces(new String[] {"shot", "receiver", "pct"}, new int[] {5, 1, 1});
		// The job stopped and the shot table still has only its ID column.
		assertFalse(run(new StatsPanel()));
		assertEquals(1, app.shotTable().column_count());

		// Four traces with IDs 5, 5, 7 and 0 in the empty-named column.
		traces(new String[] {""}, new int[] {5}, new int[] {5}, new int[] {7}, new int[] {0});
		StatsPanel stats = new StatsPanel();
		assertTrue(run(stats));

		Table_Abstract shots = app.shotTable();
		int counts = shots.column_indexOfColumn("");
		// Shot 5 has two traces, 7 has one and 9 has none; the trace with ID 0 matches no station.
		assertEquals(2, shots.getInt(0, counts));
		assertEquals(1, shots.getInt(1, counts));
		assertEquals(0, shots.getInt(2, counts));
		assertTrue(app.hasUnsavedChanges());

		// On a second run, the last column again holds 2 for shot 5, so the counts are recomputed
		// rather than added to.
		assertTrue(run(stats));
		assertEquals(2, shots.getInt(0, shots.column_count() - 1));
	}

	@Test
	void stationFileLoadStopsWithoutIdColumn()
	{
		// With no file under the preference, each station table keeps its single column.
		TableFileLoader.loadTables();

		assertEquals(1, app.receiverTable().column_count());
		assertEquals(1, app.shotTable().column_count());
	}

	@Test
	void stationFileLoadReadsPaddedIdsAndShortValuesAndClosesTheFile() throws Exception
	{
		Path file = home.resolve("loads.txt");
		// Fixed-width lines: "R" padded to 12 characters, the ID right-aligned in 8, five blanks,
		// then "12.0" right-aligned in 10 on the first line and "3" unpadded on the second.
		Files.writeString(file, String.format("%-12s%8d%5s%10s%n%-12s%8d%5s%s%n", "R", 5, "", "12.0", "R", 7, "", "3"));
		Table_Memory table = new Table_Memory();
		// IDs 5 and 7 sit in the empty-named column 0.
		station(table, "", 5, 7);

		TableFileLoader.loadColumnFromFile(file.toString(), table);

		// the id and value columns share the hidden name
		assertEquals(12, table.getDouble(0, 0), 1e-9);
		// The loaded values replaced the IDs in column 0: 12 for ID 5 and 3 for ID 7.
		assertEquals(3, table.getDouble(1, 0), 1e-9);
		String path = file.toRealPath().toString();
		// /proc/self/fd lists this process's open descriptors; none of them resolves to the loaded
		// file, so the loader closed it.
		for(File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(path, fd.getCanonicalPath());
	}

	@Test
	void derivedRayColumnsShareTheHiddenName()
	{
		Table_Abstract shots = app.shotTable();
		// Four columns follow the ID column, five in all; the update adds one more, making six.
		String[] names = {Pecos.getColNameVel(0), Pecos.getColNameVel(1), Pecos.getColNameDT(1), Pecos.getColNameDtAnisMag(1)};
		double[] values = {1000, 2000, 10, 0};
		for(int a = 0; a < names.length; ++a)
			shots.column_setToValue(shots.column_append(names[a], DataType.Double), values[a]);

		TableDerivedColumns.updateAllTables();

		assertEquals(6, shots.column_count());
		// The added empty-named column carries 1000, the Vel0 value.
		assertEquals(1000.0, shots.getDouble(0, shots.column_indexOfColumn("")), 1e-6);
	}

	@Test
	void joinsNeedTheirHiddenKeyColumns()
	{
		HashMap_Integers<String> names = new HashMap_Integers<String>();

		RecordJoiner joiner = new RecordJoiner(app.shotTable(), app.receiverTable(), names);
		ColumnMatcher matcher = new ColumnMatcher(app.shotTable(), app.receiverTable(), names);

		assertFalse(joiner.isReady());
		assertFalse(matcher.isReady());
		// A joiner that is not ready yields an empty joined table.
		assertEquals(0, joiner.getJoinedTable().row_count());
	}

	@Test
	void segmentsContinueOnRowsWithoutId() throws Exception
	{
		SegmentTable segments = new SegmentTable("nav");
		Table_Memory table = new Table_Memory();
		// IDs 3, 0 and 4; the row with ID 0 goes on in the segment before it, which leaves two
		// segments, the first with ID 3 and four rects.
		station(table, "", 3, 0, 4);

		assertFalse(segments.loaded);
		assertTrue(segments.loadRects(table));
		assertEquals(2, segments.segments.size());
		assertEquals(4, segments.segments.get(0).rects.size());
		assertEquals(3, segments.segments.get(0).id);
	}

	@Test
	void flowSaveStopsAtTheHiddenTagAndLoadKeepsEmptyParameters() throws Exception
	{
		ParameterForm form = new ParameterForm();
		form.add(new ClearColumnTask());
		String file = home.resolve("flow.xml").toString();

		// Saving throws DOMException.
		assertThrows(DOMException.class, () -> form.save(file));

		// One StatsPanel item carrying a value named "a".
		Files.writeString(Path.of(file), "<flow><item class=\"com.BrasaLin.StatsPanel\"><value name=\"a\">1</value></item></flow>");
		form.load(file);
		assertEquals(StatsPanel.class, form.items.get(0).getClass());
		// The loaded item's owner reference points back to the form.
		assertSame(form, form.items.get(0).owner.get());
		assertFalse(form.items.get(0).parameters.string_exists("a"));
	}

	@Test
	void columnReaderShowsTheSelectedRowsValue()
	{
		Flags5 model = new Flags5();
		Table_Memory secondary = new Table_Memory();
		station(secondary, "", 4, 7);
		model.setTables(app.shotTable(), secondary);
		// Index 1 of the enabled selection picks secondary row 1, whose ID is 7.
		model.getSelection().index = 1;

		assertEquals("7", new ColumnReader(model).toString());

		// a row of the primary table, which lacks the column: 0
		model.getSelection().enabled = false;
		// With the selection disabled, the reader falls back to the primary table, which lacks the
		// column, so it shows 0.
		assertEquals("0", new ColumnReader(model).toString());
	}

	@Test
	void columnEditorRowsAddColumns()
	{
		ColumnDefinition2 definition = new ColumnDefinition2(app.shotTable());
		ColumnEditor row = definition.addRow();
		row.nameField.setText("depth");
		// Type index 2 yields a Float column, as the assertion below requires.
		row.typeCombo.setSelectedIndex(2);
		row.valueEditor.setSelectedItem("1.5");

		// apply appends "depth" at column 1, after the ID column, and fills each row with 1.5; row
		// 2 is checked.
		definition.apply();

		Table_Abstract shots = app.shotTable();
		assertEquals(DataType.Float, shots.column_type(1));
		assertEquals(1.5, shots.getDouble(2, 1), 1e-6);
	}
}
