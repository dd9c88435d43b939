/*
 * Exercises trace sorting, the ensemble file, the worker sequence, the header writer, the sort
 * panel, shot correction, the simulation menu and trace export in one temporary home, with project
 * area6 opened before each test. ExceptionMonitor's list is global, so setHome records its length
 * and logged() looks only at exceptions added since. Several tests move that mark just before the
 * step they check. gather() builds an ensemble with one Int header, writing each value into it
 * and, truncated, into the trace's StackTraceID.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ensemble, trace sorting and worker jobs in a temporary home. Hidden header keys are all ("", ""), file modes "". */
class EnsemblesTest
{
	/**
	 * A static temporary folder is shared by every test in the class, so files and projects from
	 * earlier tests remain in it.
	 */
	@TempDir
	static Path home;

	/**
	 * A listener that ignores all progress, for validate calls that need one.
	 */
	static final ProgressListener QUIET = new ProgressListener()
	{
		public void setProgress(double percent) {}
		public void setHeading(String text) {}
		public void setStatus(String text) {}
		public void setMessage(String text) {}
	};

	AppContext context;
	int start;

	@BeforeEach
	void setHome()
	{
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		context = AppContext.getInstance();
		context.openProject("area6");
		start = ExceptionMonitor.exceptions().size();
	}

	boolean logged(Class<?> type)
	{
		return ExceptionMonitor.exceptions().stream().skip(start).anyMatch(type::isInstance);
	}

	static Ensemble gather(double... values)
	{
		Ensemble ensemble = new Ensemble();
		int slot = ensemble.dictionary().addEntry("", "", DataType.Int);
		for(double value : values)
		{
			EnsembleTrace trace = ensemble.addTrace();
			trace.header().putDouble(slot, value);
			trace.StackTraceID = (int)value;
		}
		return ensemble;
	}

	/** SimulationMenu's sort: with traces of 50 samples in the store it reads the traces, then stops at the hidden header key. */
	@Test
	void sorterStopsAtHiddenHeaderKey() throws Exception
	{
		context.openProject("sorted");
		MainMenusTest.loadSegy(new ImportPanel(), home, 7, new float[50]);

		// Resetting the mark after the import makes get(start) the first exception the sorter
		// logs.
		start = ExceptionMonitor.exceptions().size();
		TraceSorter sorter = new TraceSorter("", "");
		assertFalse(sorter.validate(QUIET));
		// maxSamples was taken from the 50-sample traces before the run stopped.
		assertEquals(50, sorter.maxSamples);
		assertInstanceOf(IllegalArgumentException.class, ExceptionMonitor.exceptions().get(start));
	}

	@Test
	void sorterWithoutSamplesStopsAtOnce()
	{
		assertFalse(new TraceSorter("", null).validate(QUIET));
	}

	/** A run is sorted by both keys into the read buffer as 16-bit records; writing it stops at the hidden file mode. */
	@Test
	void runIsSortedByBothKeysThenStopsAtFileMode()
	{
		TraceSorter sorter = new TraceSorter("", "");
		sorter.maxSamples = 3;
		// Each record is 40 bytes ahead of the samples, plus a 2-byte short per sample: 46 bytes
		// for 3 samples.
		sorter.recordSize = 40 + 2 * 3;
		sorter.readBuffer = ByteBuffer.allocate(3 * sorter.recordSize);
		sorter.subDirectory = home.toString();
		// Sorting by the first key and then the second orders the blocks 2 (1, 2), 1 (1, 5) and 0
		// (2, 1), the row order asserted below.
		int[][] keys = {{2, 1}, {1, 5}, {1, 2}};
		for(int a = 0; a < keys.length; ++a)
		{
			FloatArrayWrapper samples = new FloatArrayWrapper();
			samples.insertArray(new float[] {a, -2.0f, 0.5f}, 3);
			TraceBlock block = new TraceBlock(3);
			block.store(keys[a][0], keys[a][1], a, samples);
			sorter.blocks.add(block);
		}
		start = ExceptionMonitor.exceptions().size();
		new TraceBlockWriter(sorter, "run", 1, 3);

		ByteBuffer records = sorter.readBuffer;
		int[] rows = new int[3];
		for(int a = 0; a < 3; ++a)
			rows[a] = records.getInt(a * sorter.recordSize + 8);
		assertArrayEquals(new int[] {2, 1, 0}, rows);
		// The first record is block 2, whose second sample is -2. Its short at offset 42 divided
		// by the float at offset 24 gives -2 back, so that float is the factor the samples were
		// multiplied by.
		assertEquals(-2.0f, records.getShort(40 + 2) / records.getFloat(24), 1e-3);
		assertTrue(logged(IllegalArgumentException.class));
	}

	@Test
	void ensembleFileStopsAtFileMode() throws Exception
	{
		assertThrows(IllegalArgumentException.class, () -> new EnsembleFile().writeEnsemble(home.resolve("g.ens").toString(), gather(1, 2), 4.0f, 0.0f, 10));

		// the file's bytes are laid out in the shared buffer before the file is opened; the reader reads them back
		assertThrows(IllegalArgumentException.class, () -> new EnsembleFile().writeEnsemble(home.resolve("g.ens").toString(), gather(1, 2), 4.0f, 100.0f, 10));
		// trace(1) is the second trace of the two-trace gather. Its interval and first-sample
		// coordinate are the 4.0 and 100.0 passed to the second write.
		FloatArrayWrapper trace = new EnsembleFile().parseEnsemble(ByteBuffer_Shared.buffer(0, 0)).trace(1).data();
		assertEquals(4.0f, trace.getSampleInterval());
		assertEquals(100.0f, trace.getFirstSampleCoord_WithShifts());
	}

	/** The gather viewer (MainMenu3 gatherViewerItem) runs its sequence: the azimuth/offset worker fills the secondary gather. */
	@Test
	void viewerRunsWorkerSequence() throws Exception
	{
		// The viewer is built and run on the event thread, and the checks run there too, before
		// invokeAndWait returns.
		SwingUtilities.invokeAndWait(() ->
		{
			ParentModel viewer = new ParentModel();
			Ensemble shot = viewer.data.primary;
			int sx = shot.dictionary().addEntry(Tools_Ensemble.SHOT, Tools_Ensemble.X, DataType.Double);
			shot.dictionary().addEntry(Tools_Ensemble.SHOT, Tools_Ensemble.Y, DataType.Double);
			int rx = shot.dictionary().addEntry(Tools_Ensemble.RECEIVER, Tools_Ensemble.X, DataType.Double);
			shot.dictionary().addEntry(Tools_Ensemble.RECEIVER, Tools_Ensemble.Y, DataType.Double);
			EnsembleTrace trace = shot.addTrace();
			trace.header().putDouble(sx, 100.0);
			// Shot X 100 and receiver X 350, with no Y written, give an offset of 350 - 100 = 250
			// in the secondary gather.
			trace.header().putDouble(rx, 350.0);

			EnsembleWorker_Sequence sequence = viewer.m_sequences.sequence;
			assertTrue(sequence.addWorker(new AzimuthOffsetWorker()));
			// The sequence refuses the header writer, so only the azimuth and offset worker runs.
			assertFalse(sequence.addWorker(new TraceHeaderWriter()));
			viewer.runSequence(sequence);

			int offset = viewer.data.secondary.dictionary().getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.OFFSET);
			assertEquals(250.0, viewer.data.secondary.trace(0).header().getDouble(offset), 1e-9);
			assertEquals(new AzimuthOffsetWorker().displayName(), viewer.m_status.getText());
		});
	}

	/** The header writer keeps every gather's values in the iteration's file, also after opening a file failed once. */
	@Test
	void headerWriterWritesEveryGatherOfAnIteration() throws Exception
	{
		TraceHeaderWriter writer = new TraceHeaderWriter();
		Path first = home.resolve("first.txt"), second = home.resolve("later").resolve("second.txt");
		try
		{
			SharedData.Extra.put("", first.toString());
			writer.work(gather(1, 2));
			// A second gather in the same iteration appends to the same file, giving 1, 2, then 3.
			writer.work(gather(3));
			assertEquals(List.of("1", "2", "3"), Files.readAllLines(first));
			SharedData.Extra.put("", second.toString());
			// The folder for the second file does not exist yet, so this write fails and 4 never
			// reaches the file; after the folder is made, 5 is written.
			writer.work(gather(4));
			Files.createDirectory(second.getParent());
			writer.work(gather(5));
			assertEquals(List.of("5"), Files.readAllLines(second));
		}
		finally
		{
			SharedData.Extra.remove("");
		}
	}

	@Test
	void failingWorkerStopsTheSequence()
	{
		EnsembleWorker_Sequence sequence = new EnsembleWorker_Sequence(EnsembleWorker_Sequence.SequenceType.Interactive);
		sequence.addWorker(new AzimuthOffsetWorker());
		// An empty ensemble gives the worker nothing to read, and the exception reaches the caller
		// of work.
		assertThrows(Exception.class, () -> sequence.work(new Ensemble()));
	}

	/** SortPanel's reset selects the hidden key ("", ""), an Int header, so traces are sorted by it. */
	@Test
	void sortPanelSortsByIntKey() throws Exception
	{
		// Trace IDs 3, 1, 2 sort to 1, 2, 3; the first and last are checked.
		Ensemble ensemble = gather(3, 1, 2);
		SwingUtilities.invokeAndWait(() ->
		{
			SortPanel panel = new SortPanel();
			panel.reset();
			panel.sortEnsemble(ensemble);
		});
		assertEquals(1, ensemble.trace(0).StackTraceID);
		assertEquals(3, ensemble.trace(2).StackTraceID);
	}

	/** The shot values are value + 50% of the (colliding) elevation header, clamped at 0, for |elevation| < 300. */
	@Test
	void shotCorrectionWritesShotTable() throws Exception
	{
		context.shotTable().column_append("ID", DataType.Int);
		int dt = context.shotTable().column_append("DT1", DataType.Double);
		for(int id : new int[] {10, 400})
			context.shotTable().putInt(context.shotTable().row_increment(), 0, id);
		context.refreshTables();
		ShotCorrectionTask panel = new ShotCorrectionTask();
		panel.ensemble = gather(10, 400);
		panel.applyShotValues();
		assertEquals(15.0, context.shotTable().getDouble(0, dt), 1e-9);
		assertEquals(0.0, context.shotTable().getDouble(1, dt), 1e-9);
	}

	@Test
	void simulationMenuWithoutTracesOffersSortAndExportOnly()
	{
		JMenuBar bar = new JMenuBar();
		new SimulationMenu(bar);
		assertEquals(2, bar.getMenu(0).getItemCount());
	}

	/** MainMenu3 exportItem's report: a shot whose flag column is the hidden "" stops at the column lookup. */
	@Test
	void traceExporterStopsAtHiddenColumn()
	{
		context.shotTable().column_append("ID", DataType.Int);
		context.shotTable().putInt(context.shotTable().row_increment(), 0, 1);
		TraceExporter exporter = new TraceExporter();
		exporter.outputFile = home.resolve("report.txt").toString();
		start = ExceptionMonitor.exceptions().size();
		assertFalse(exporter.validate(QUIET));
		// The report file is created before the lookup fails, so it exists although validate
		// returns false.
		assertTrue(new File(exporter.outputFile).exists());
		assertTrue(logged(IndexOutOfBoundsException.class));
	}
}
