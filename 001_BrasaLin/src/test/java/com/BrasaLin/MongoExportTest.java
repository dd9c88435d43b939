/*
 * Drives each item of the MongoDB export menu against an in-memory MongoDB server and checks what
 * the item printed, wrote to the server or left in ExceptionMonitor. One server is bound for the
 * whole class, while each test gets a fresh project with three shots, two receivers and a two-row
 * trace table, plus its own menu and client. The click and printed helpers wrap a menu click to
 * capture either the exceptions recorded during it or its standard output. Frames opened by a
 * click are disposed after every test so later frame scans start clean.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MongoDB menu on project "p" (shots 5, 7, 9; receivers 1, 2; two traces) against mongo-java-server's in-memory
 * server on 127.0.0.1:27017, where the menu's hidden host reaches. Not clicked: the SQLite import, whose hidden
 * JDBC URL makes DatabaseConnector call System.exit.
 */
class MongoExportTest
{
	/**
	 * Shared by all tests: it is bound once in startServer and shut down in stopServer, so port
	 * 27017 must be free when the class starts.
	 */
	static MongoServer server;

	@TempDir
	Path home;

	AppContext app;
	MongoExportMenu menu;
	MongoClient client;

	@BeforeAll
	static void startServer()
	{
		server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", 27017);
	}

	@AfterAll
	static void stopServer()
	{
		server.shutdownNow();
	}

	@BeforeEach
	void openProject() throws Exception
	{
		// Set before AppContext.getInstance and openProject so that the project folder lands in
		// this test's JUnit temporary directory.
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		app = AppContext.getInstance();
		app.openProject("p");
		station(app.shotTable(), "shot", 5, 7, 9);
		station(app.receiverTable(), "receiver", 1, 2);
		app.saveProject();
		app.resetProject();
		Table_Memory traces = new Table_Memory();
		// Two trace rows, Shot 5 and Shot 7; the viewer test later expects row 1 to show 7.
		int shot = traces.column_append("Shot", DataType.Int);
		for(int id : new int[] {5, 7})
			traces.putInt(traces.row_increment(), shot, id);
		String directory = new File(app.projectPath(), TraceDataset.FOLDER).getPath();
		new File(directory).mkdirs();
		TraceTable table = new TraceTable(directory, TraceDataset.NAME, traces, 8);
		table.appendTable(traces);
		// Appending is finished before afterTraceImport, so the app is handed a complete trace
		// table in the project's trace folder.
		table.finishedAppending(null);
		app.afterTraceImport();
		menu = new MongoExportMenu(new JMenuBar());
		client = new MongoClient("127.0.0.1", 27017);
	}

	@AfterEach
	void close() throws Exception
	{
		client.close();
		// Disposal runs on the Swing event thread and removes frames such as the TraceViewer
		// opened by viewItem, so a later Frame.getFrames scan cannot pick up a window from an
		// earlier test.
		SwingUtilities.invokeAndWait(() ->
		{
			for(Frame frame : Frame.getFrames())
				frame.dispose();
		});
	}

	static void station(Table_Abstract table, String name, int... ids)
	{
		int column = table.column_append(name, DataType.Int);
		for(int id : ids)
			table.putInt(table.row_increment(), column, id);
	}

	/** Clicks the item and returns the exceptions the program caught meanwhile. */
	static List<Exception> click(JMenuItem item)
	{
		// If the monitor held 4 exceptions before the click and 6 after, the result holds entries
		// 4 and 5; copying them means a caller's addAll never touches the monitor's own list.
		int before = ExceptionMonitor.exceptions().size();
		item.doClick();
		List<Exception> all = ExceptionMonitor.exceptions();
		return new ArrayList<Exception>(all.subList(before, all.size()));
	}

	/** Clicks the item and returns the lines it printed. */
	static List<String> printed(JMenuItem item)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			item.doClick();
		}
		finally
		{
			// Restored in finally, so a click that throws cannot leave System.out redirected for
			// later tests.
			System.setOut(out);
		}
		// Output is split on line terminators, so an empty printed line becomes an empty string,
		// which the list-counts test relies on.
		return bytes.toString().lines().toList();
	}

	@Test
	void exportAllDropsTheProjectDatabaseWritesTheStationTablesAndStopsAtTheHiddenTraceCollection()
	{
		// The stale collection in project database p shows that the export drops that database,
		// while database other must survive and be named in the output.
		client.getDatabase("p").getCollection("stale").insertOne(new Document("a", 1));
		client.getDatabase("other").getCollection("c").insertOne(new Document("a", 1));
		int before = ExceptionMonitor.exceptions().size();

		List<String> lines = printed(menu.exportAllItem);

		assertTrue(lines.contains("other"));
		MongoDatabase db = client.getDatabase("p");
		assertFalse(db.listCollectionNames().into(new ArrayList<String>()).contains("stale"));
		assertEquals(3, db.getCollection("Shot").countDocuments());
		assertEquals(2, db.getCollection("Receiver").countDocuments());
		// Station ids come back as text: the exported shot 7 reads as the string "7".
		assertEquals("7", db.getCollection("Shot").find(new Document("", 7)).first().get("shot"));
		List<Exception> all = ExceptionMonitor.exceptions();
		// Exactly one IllegalArgumentException is recorded, after the Shot and Receiver
		// collections have already been written.
		assertEquals(before + 1, all.size());
		assertInstanceOf(IllegalArgumentException.class, all.get(before));
	}

	@Test
	void listCountsPrintsALineForEachDatabaseAndAHiddenReportForEachOfItsCollections()
	{
		client.getDatabase("q").getCollection("one").insertOne(new Document("a", 1));
		client.getDatabase("q").getCollection("two").insertOne(new Document("a", 1));
		// Counts come from the server itself, including any databases it creates on its own, so
		// the expectation does not hard-code them.
		int databases = 0;
		int collections = 0;
		for(String name : client.listDatabaseNames())
		{
			++databases;
			collections += client.getDatabase(name).listCollectionNames().into(new ArrayList<String>()).size();
		}

		List<String> lines = printed(menu.listCountsItem);

		// The output has one line holding a single space per database and one empty line per
		// collection; the check collections >= 2 ensures that database q's two collections took
		// part.
		assertEquals(databases, lines.stream().filter(" "::equals).count());
		assertEquals(collections, lines.stream().filter(String::isEmpty).count());
		assertTrue(collections >= 2);
	}

	@Test
	void bulkInsertAndRangeQueriesStopAtTheHiddenDatabaseAndCollectionNames()
	{
		List<Exception> caught = click(menu.bulkInsertItem);
		caught.addAll(click(menu.queryCountItem));

		// bulkInsert and queryCount together record three exceptions, and all of them are
		// IllegalArgumentException.
		assertEquals(3, caught.size());
		for(Exception exception : caught)
			assertInstanceOf(IllegalArgumentException.class, exception);
	}

	/** The filter keeps the low frequency of the loaded SEG-Y trace (row 2), removes the high one in the store and prints how many traces it filtered. */
	@Test
	void filterWritesTheFilteredSamplesBackToTheStore() throws Exception
	{
		// The signal is 512 samples of a 10-cycle sine plus a 100-cycle sine; after filtering,
		// only the 10-cycle part should remain, within 0.02.
		float[] samples = new float[512];
		for(int a = 0; a < samples.length; ++a)
			samples[a] = (float)(Math.sin(2 * Math.PI * 10 * a / 512) + Math.sin(2 * Math.PI * 100 * a / 512));
		// Adds a third trace row, index 2, that carries these samples.
		MainMenusTest.loadSegy(new ImportPanel(), home, 9, samples);

		// The first printed line ends with the number of filtered traces, here 1.
		assertTrue(printed(menu.filterItem).get(0).endsWith(" 1"));

		Ensemble ensemble = new Ensemble();
		app.readEnsemble(ensemble, 2, 1, true);
		ensemble.trace(0).data().copyToArray(samples);
		for(int a = 0; a < samples.length; ++a)
			assertEquals(Math.sin(2 * Math.PI * 10 * a / 512), samples[a], 0.02);
	}

	@Test
	void viewShowsTheTraceTable()
	{
		// The click must record no exception and leave a visible TraceViewer behind.
		assertEquals(List.of(), click(menu.viewItem));
		TraceViewer viewer = null;
		for(Frame frame : Frame.getFrames())
			if(frame instanceof TraceViewer shown && shown.isVisible())
				viewer = shown;
		assertNotNull(viewer);
		// The two rows come from openProject, and row 1 is the Shot 7 trace.
		assertEquals(2, viewer.m_view.getTable().getRowCount());
		assertEquals("7", viewer.m_view.getTable().getValueAt(1, viewer.m_view.getTable().getColumnModel().getColumnIndex("Shot")));
	}

	@Test
	void csvExportsStopAtTheHiddenFileName()
	{
		List<Exception> caught = click(menu.csvExportItem);
		caught.addAll(click(menu.csvExportAltItem));

		// Each CSV item records one FileNotFoundException, in click order.
		assertEquals(2, caught.size());
		assertInstanceOf(FileNotFoundException.class, caught.get(0));
		assertInstanceOf(FileNotFoundException.class, caught.get(1));
	}
}
