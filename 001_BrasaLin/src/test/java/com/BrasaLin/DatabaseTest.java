/*
 * Each test points the application home at a fresh temporary folder and opens project p through
 * the shared AppContext; afterwards it closes the project and disposes every frame on the event
 * thread. The tests write a three-row station table through DataSource and read it back with SQL.
 * They also add, fill and drop columns, and check that a second project starts without the table.
 * failed() judges an item by whether its ProgressWindow is still displayable.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project database jobs on a temporary project "p"; the only project, so no job opens a hidden-URL connection. */
class DatabaseTest
{
	@TempDir
	Path home;

	AppContext app;

	@BeforeEach
	void openProject()
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		SharedApplicationData.singleton().getParameterTree().string_put("", "");
		app = AppContext.getInstance();
		app.openProject("p");
	}

	@AfterEach
	void close() throws Exception
	{
		app.closeProject();
		// Disposal runs on the event thread and is waited for, so windows left by failed tasks are
		// gone before the next test looks for them.
		SwingUtilities.invokeAndWait(() ->
		{
			for(Frame frame : Frame.getFrames())
				frame.dispose();
		});
	}

	static Table_Abstract stations() throws Exception
	{
		Table_Abstract table = new Table_Memory();
		table.setName("station");
		table.column_append("id", DataType.Int);
		table.column_append("label", DataType.Text);
		table.column_append("vel", DataType.Double);
		for(int id = 1; id <= 3; ++id)
		{
			int row = table.row_increment();
			table.putInt(row, 0, id);
			// Station 2's label holds an apostrophe and double quotes, so the read-back checks
			// that quote characters survive the round trip.
			table.putString(row, 1, id == 2 ? "O'Neil \"2\"" : "s" + id);
			// vel is 1000.5 times the id, so station 2 reads back as 2001.0.
			table.putDouble(row, 2, 1000.5 * id);
		}
		return table;
	}

	/** Runs the item as the program does; true when it failed (its progress window stays open). */
	static boolean failed(ParameterizedItem item) throws Exception
	{
		AppContext.getInstance().runTask(item).join();
		// join waits for the task's thread. The empty invokeAndWait then lets events the task
		// queued on the event thread run before the frames are checked.
		SwingUtilities.invokeAndWait(() -> {});
		return Arrays.stream(Frame.getFrames()).anyMatch(frame -> frame instanceof ProgressWindow && frame.isDisplayable());
	}

	@Test
	void columnUpdateNeedsAnExpressionWithAnEqualSign() throws Exception
	{
		TableColumnUpdater updater = new TableColumnUpdater();

		assertTrue(failed(updater));
		assertFalse(updater.changed);
	}

	@Test
	void tablesGoInAndOutWithTheirTypesAndText() throws Exception
	{
		DataSource source = app.getDataSource();
		source.writeTable(stations(), "station");

		// The last argument caps the rows, so two of the three come back; ordering by id makes row
		// 1 station 2.
		Table_Abstract read = source.query("r", "SELECT * FROM station ORDER BY id", 2);

		assertEquals("r", read.name());
		assertEquals(2, read.row_count());
		assertEquals(List.of(DataType.Int, DataType.Text, DataType.Double), List.of(read.column_type(0), read.column_type(1), read.column_type(2)));
		assertEquals("O'Neil \"2\"", read.getString(1, 1));
		assertEquals(2001.0, read.getDouble(1, 2));
		assertTrue(new File(app.projectPath(), "project.db").isFile());
	}

	@Test
	void aColumnIsWrittenByStationIdAndCanBeDropped() throws Exception
	{
		DataSource source = app.getDataSource();
		Table_Abstract table = stations();
		source.writeTable(table, "station");
		source.addColumn("station", "dt", DataType.Float);
		table.column_append("dt", DataType.Float);
		// Row 2 is station 3; writeColumn matches rows by station id, so only station 3 gets a dt
		// above 0.
		table.putFloat(2, 3, 7.5f);

		source.writeColumn(table, "dt");

		Table_Abstract read = source.query("r", "SELECT id, dt FROM station WHERE dt > 0", 10);
		assertEquals(1, read.row_count());
		assertEquals(3, read.getInt(0, 0));
		source.removeColumn("station", "vel");
		assertEquals(List.of("id", "label", "dt"), source.getColumns("station"));
	}

	@Test
	void aNewProjectHasItsOwnDatabase() throws Exception
	{
		app.getDataSource().writeTable(stations(), "station");

		app.openProject("q");

		assertEquals(List.of(), app.getDataSource().getColumns("station"));
	}
}
