/*
 * Writes small SEG-Y files with Segy_Exporter and reads them back through Segy, SegyIndex,
 * SegyLoadStep and the SEG-Y editing screens. The segy helper supplies every file: trace t holds
 * samples t, 2t and 3t and a station value of 10 + t at byte offset 180, so each test can predict
 * headers and samples. The test that patches bytes relies on the standard layout of a 3200-byte
 * text header, a 400-byte binary header and 240-byte trace headers. A project p is opened under a
 * JUnit temporary home before each test.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SEG-Y jobs on a temporary project "p"; SEG-Y files are written by Segy_Exporter. Hidden names are all "". */
class SegyTest
{
	@TempDir
	Path home;

	AppContext app;

	@BeforeEach
	void openProject()
	{
		// Set before getInstance and openProject so the project is created inside this test's
		// temporary home.
		System.setProperty(SharedApplicationData.HOME_PROPERTY, home.toString());
		app = AppContext.getInstance();
		app.openProject("p");
	}

	/** A SEG-Y file of count traces of 3 samples (trace t: t, 2t, 3t) at 2 ms, "Trace/Station" (Int at byte 181) = 10 + t. */
	String segy(String name, int count) throws Exception
	{
		Segy_Exporter exporter = new Segy_Exporter();
		// The file is written in the temporary home, outside the project folder.
		exporter.FileName = home.resolve(name).toString();
		exporter.OutputDigi = 2.0f;
		exporter.OutputSampleCount = 3;
		// The entry reads and writes an Int at zero-based offset 180, unchanged.
		exporter.Dictionary.addEntry("Trace", "Station", DataType.Int, DataType.Int, 180, Segy_Dictionary.Modification.None, 1);
		// The output settings and the dictionary are in place before prepareFile; appendEnsemble
		// then writes every trace in one call.
		exporter.prepareFile();
		Ensemble ensemble = new Ensemble();
		// Trace t gets station 10 + t, so trace 3 has station 13.
		int slot = ensemble.dictionary().addEntry("Trace", "Station", DataType.Int);
		for(int t = 0; t < count; ++t)
		{
			EnsembleTrace trace = ensemble.addTrace();
			trace.header().putInt(slot, 10 + t);
			trace.data().insertArray(new float[] {t, 2 * t, 3 * t}, 3);
		}
		exporter.appendEnsemble(ensemble, false);
		return exporter.FileName;
	}

	@Test
	void exportedTracesReadBackThroughTheDictionary() throws Exception
	{
		Segy segy = new Segy();
		segy.setFileName(segy("a.sgy", 4));
		// Station is read with a multiplier of 10, so trace 3's station 13 reads as 130.0.
		segy.Dictionary.addEntry("Trace", "Station", DataType.Int, DataType.Double, 180, Segy_Dictionary.Modification.None, 10);
		// Reads the same bytes with coordinate-scalar handling; the exporter's scalar of 1 leaves
		// the value at 13.0.
		Segy_Dictionary.Entry scaled = segy.Dictionary.addEntry("Trace", "Scaled", DataType.Int, DataType.Double, 180, Segy_Dictionary.Modification.CoordinateScalar, 1);
		Ensemble ensemble = new Ensemble();

		// Traces are read in the order given, 3 and then 1, so ensemble trace 1 is file trace 1
		// with samples 1, 2 and 3.
		segy.populateEnsemble(ensemble, new long[] {3, 1}, 2, true, true);

		assertTrue(segy.isFileOK());
		assertEquals(4, segy.traceCount());
		assertEquals(3, segy.samplesPerTrace());
		assertEquals(2, ensemble.traceCount());
		assertEquals(130.0, ensemble.trace(0).header().getDouble(0));
		assertEquals(13.0, ensemble.trace(0).header().getDouble(1), "the exporter writes coordinate scalar 1");
		float[] samples = new float[3];
		ensemble.trace(1).data().copyToArray(samples);
		assertArrayEquals(new float[] {1, 2, 3}, samples);
		assertEquals(2.0f, ensemble.trace(1).data().getSampleInterval());

		// An invalid entry yields its DefaultValue, and with the fourth argument false no samples
		// are read, so the data length is 0.
		scaled.Valid = false;
		scaled.DefaultValue = -5;
		segy.populateEnsemble(ensemble, new long[] {0}, 1, false, true);
		assertEquals(1, ensemble.traceCount());
		assertEquals(-5.0, ensemble.trace(0).header().getDouble(1));
		assertEquals(0, ensemble.trace(0).data().length());
	}

	@Test
	void scalarsAndIbmSamplesFollowTheStandard() throws Exception
	{
		String path = segy("b.sgy", 1);
		try(RandomAccessFile file = new RandomAccessFile(path, "rw"))
		{
			// Offset 3224 is the sample format field of the binary header, and it is set here to
			// IBM floats.
			file.seek(3200 + 24);
			file.writeShort(Segy.FORMAT_IBM);
			// Offset 70 in the first trace header holds the coordinate scalar; -100 divides
			// station 10 by 100, giving 0.1.
			file.seek(3600 + 70);
			file.writeShort(-100);
			// Offset 240 is the first sample of the first trace, replaced here by a word in IBM
			// format.
			file.seek(3600 + 240);
			file.writeInt(0xC276A000);
		}
		Segy segy = new Segy();
		segy.setFileName(path);
		segy.Dictionary.addEntry("Trace", "X", DataType.Int, DataType.Double, 180, Segy_Dictionary.Modification.CoordinateScalar, 1);
		Ensemble ensemble = new Ensemble();

		segy.populateEnsemble(ensemble, new long[] {0}, 1, true, true);

		assertEquals(0.1, ensemble.trace(0).header().getDouble(0), 1e-9);
		float[] samples = new float[3];
		ensemble.trace(0).data().copyToArray(samples);
		assertEquals(-118.625f, samples[0]);
	}

	@Test
	void segyIndexStopsAtItsHiddenFileMode() throws Exception
	{
		String base = segy("c.sgy", 2);
		int before = ExceptionMonitor.exceptions().size();

		// The constructor records one IllegalArgumentException and leaves the index unloaded
		// instead of throwing.
		SegyIndex index = new SegyIndex(base);

		assertFalse(index.isLoaded());
		List<Exception> logged = ExceptionMonitor.exceptions();
		assertInstanceOf(IllegalArgumentException.class, logged.get(logged.size() - 1));
		assertEquals(before + 1, logged.size());
	}

	@Test
	void segyLoadAddsTheTraceRowsUpFront() throws Exception
	{
		// A one-row trace table holding Station 1 must exist before the load appends to it.
		Table_Memory template = new Table_Memory();
		template.column_append("Station", DataType.Int);
		template.putInt(template.row_increment(), 0, 1);
		String directory = new File(app.projectPath(), TraceDataset.FOLDER).getPath();
		new File(directory).mkdirs();
		TraceTable traceTable = new TraceTable(directory, TraceDataset.NAME, template, 8);
		traceTable.appendTable(template);
		traceTable.finishedAppending(null);
		app.afterTraceImport();
		SegyLoadStep step = new SegyLoadStep();
		step.segyDictionary.addEntry("Trace", "Station", DataType.Int, DataType.Int, 180, Segy_Dictionary.Modification.None, 1);
		Segy segy = new Segy();
		segy.setFileName(segy("d.sgy", 5));
		step.segys.add(segy);

		// validate performs the load itself: the five traces become rows 1 to 5 with stations 10
		// to 14, after the template's row 0.
		assertTrue(step.validate(EnsemblesTest.QUIET));

		assertEquals(6, app.getDataset().traceTable().rowCount());
		assertEquals(List.of(1, 10, 14), List.of(app.getDataset().traceTable().getInt(0, 0), app.getDataset().traceTable().getInt(1, 0), app.getDataset().traceTable().getInt(5, 0)));
	}

	@Test
	void velocityExportStopsAtItsHiddenFileName()
	{
		Table_Abstract shots = app.shotTable();
		for(String column : new String[] {"ID", "X", "Y", "Elev0"})
			shots.column_append(column, DataType.Double);
		// Three shots 200 apart, at elevations 50, 70 and 90.
		double[][] rows = {{1, 0, 0, 50}, {2, 200, 0, 70}, {3, 0, 200, 90}};
		for(double[] values : rows)
		{
			int row = shots.row_increment();
			for(int c = 0; c < values.length; ++c)
				shots.putDouble(row, c, values[c]);
		}
		SegyVelocityExporter exporter = new SegyVelocityExporter();

		assertFalse(exporter.validate(null));

		// Grid nodes are 100 apart: the shot at X 200, Y 0 lands on values()[2][0] with 70, while
		// node [1][1] has no shot and stays 0.
		SurveyGrid elevation = Config3.buildGrid(100, 100, "Elev0", false);
		assertEquals(70.0f, elevation.values()[2][0]);
		assertEquals(0.0f, elevation.values()[1][1], "no station on that node");
		assertTrue(new File(app.projectPath()).isDirectory(), "the output path is the project folder itself");
		assertNotNull(exporter.description);
	}

	@Test
	void segyScreenPreviewsAndEditsTheDictionary() throws Exception
	{
		SegyTabbedPane pane = new SegyTabbedPane();
		pane.firstTab.openFile(segy("e.sgy", 3));
		// The third key row's first byte is set past the end of the trace header before the
		// preview is built.
		pane.firstTab.m_keys.thirdRow.firstByteField.setText("300");

		pane.firstTab.preview();

		assertEquals(2, pane.getTabCount());
		assertEquals(3, pane.firstTab.m_preview.getRowCount());
		Segy_Dictionary.Entry key = pane.segyDictionary.getEntry("", "");
		assertEquals(236, key.FirstByte, "the three key rows share the entry (\"\", \"\"), the last row wins, byte clamped to 237");

		// Calling actionPerformed with a null event still applies the secondary tab's grid rows to
		// the dictionary.
		pane.secondTab.actionPerformed(null);
		assertEquals(1, pane.segyDictionary.columns(SegySecondaryTab.GRID).size(), "the six grid rows share one hidden name");
	}

	@Test
	void dictionaryEditorRemovesTheEntryOfTheRow()
	{
		EditorContext context = new EditorContext();
		context.dictionary = new Segy_Dictionary();
		context.dictionary.getEntry_Create("Shot", "A");
		// B's zero-based FirstByte of 8 appears as 9 in the editor.
		context.dictionary.getEntry_Create("Shot", "B").FirstByte = 8;
		DictionaryEditorWidget editor = new DictionaryEditorWidget("Shot", context);
		editor.refresh();

		// Removing row 0 deletes A, and the editor redraws with B in row 0.
		editor.rows.get(0).removeButton.doClick();

		assertEquals(List.of("B"), context.dictionary.columns("Shot"));
		assertEquals("B", editor.rows.get(0).nameField.getText());
		assertEquals("9", editor.rows.get(0).firstByteField.getText());
		// Row 1 comes after the last entry, and its remove button is disabled.
		assertFalse(editor.rows.get(1).removeButton.isEnabled());
	}
}
