/*
 * Exercises the grid and numeric helpers on their own, each test building its objects from literal
 * numbers and checking a few values that can be traced back to those inputs. The helpers covered
 * are NMO interpolation and stacking, level selection, cached cell values, per-cell linear
 * regression, a validity-gated table writer, a bounded int-float table, two filter gain curves, a
 * padded 2D FFT round trip and the binary grid file writer. constantVelocity supplies the velocity
 * field for the first three tests.
 */
package com.BrasaLin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.FFT.FFT_2D_Wrapper;

class GridsTest
{
	/** v = 2000 m/s at every time, at (0, 0). */
	static Flags2 constantVelocity()
	{
		Flags2 velocities = new Flags2();
		velocities.add(0, 0, new float[] { 0, 4000 }, new float[] { 2000, 2000 });
		return velocities;
	}

	@Test
	void nmoTableStacksMovedOutSamplesAndMutesStretch() throws Exception
	{
		// offsets 0, 1000, 2000 m; 400 samples of 4 ms; stretch mute 10 %
		InterpolationTable table = new InterpolationTable(0, 0, constantVelocity(), 0, 4, 400, 0, 2000, 3, 10);
		// Each sample's value equals its own time in ms, so a stacked value reads back the input
		// time it was taken from.
		float[] ramp = new float[400];
		for(int i = 0; i < ramp.length; i++)
			ramp[i] = 4 * i;

		float[] stack = new float[400];
		table.accumulate(stack, ramp, null, 1000);
		// a sample at t0 comes from t = sqrt(t0^2 + (1000 x / v)^2), muted while t/t0 >= 1.1 (t0 < 1091 ms)
		assertEquals(0, stack[272]);
		// Sample 300 is t0 = 1200 ms. A 1000 m offset at 2000 m/s adds a 500 ms leg, giving t =
		// 1300 ms, whose ramp value is 1300. The stretch is 1300/1200 ≈ 1.083, which is below 1.1,
		// so the sample is kept.
		assertEquals(Math.sqrt(1200 * 1200 + 500 * 500), stack[300], 0.01);
	}

	@Test
	void levelGridMapsZeroOffsetSamplesToThemselves() throws Exception
	{
		Flags2 velocities = constantVelocity();
		// Gives the velocities the same 0 ms start, 4 ms step and 100 samples that the grid's
		// traces use.
		velocities.setGrid(0, 4, 100);
		LevelGrid grid = new LevelGrid(0, 0, velocities, 0, 4, 100, 1, 4, 100, 0, 2000, 3, 10);
		float[] in = new float[100];
		float[] out = new float[100];
		float[] live = new float[100];
		for(int i = 0; i < in.length; i++)
			in[i] = i + 1;

		assertTrue(grid.selectValues(out, in, live, 0));
		assertEquals(50, out[49]);
		assertEquals(1, live[49]);
		// At 2000 m the moveout adds 1000 ms, so every t0 in the 0–396 ms window is stretched far
		// past 10 % (for example t0 = 396 gives t ≈ 1076 ms), and the call reports false.
		assertFalse(grid.selectValues(out, in, live, 2000));
	}

	@Test
	void gridCacheComputesOnceAtTheCellCentre() throws Exception
	{
		Flags2 velocities = constantVelocity();
		// A second function of 3000 m/s sits at x = 2000. Points 1100 and 2900 fall in the same
		// 2000 m cell centred there, so both calls return one shared array filled from that
		// function.
		velocities.add(2000, 0, new float[] { 0 }, new float[] { 3000 });
		GridCache cache = new GridCache(velocities, 2000, 0, 4, 10);
		float[] first = cache.getCellValues(1100, 0);
		assertEquals(3000, first[9]);
		assertSame(first, cache.getCellValues(2900, 900));
	}

	@Test
	void regressionFitsCellsWithSixSamplesAndFillsTheOthers() throws Exception
	{
		// Six samples at the origin lie on y = 2x + 1, giving slope 2 and intercept 1. The single
		// sample at x = 900 lands in cell 9, which is below six samples, so that cell takes its
		// coefficients from the fitted cell.
		LocalRegressionGrid grid = new LocalRegressionGrid(0, 0, 100, 100, 10, 1, 0);
		for(int k = 1; k <= 6; k++)
			grid.addSample(0, 0, k, 2 * k + 1);
		grid.addSample(900, 0, 1, 1);
		grid.solveCoefficients();
		assertTrue(grid.solved[0][0]);
		assertEquals(2, grid.coefA[0][0], 1e-4);
		assertEquals(1, grid.coefB[0][0], 1e-4);
		assertTrue(grid.solved[9][0]);
		assertEquals(2, grid.coefA[9][0], 1e-4);
	}

	@Test
	void gridWriterWritesOnlyAllowedRecordsAtItsRow() throws Exception
	{
		Table_Memory table = new Table_Memory();
		table.column_append("value", DataType.Float);
		for(int i = 0; i < 3; i++)
			table.row_increment();

		GridWriter writer = new GridWriter();
		writer.table = table;
		writer.column = 0;
		writer.gridRow = 2;
		writer.gridValue = 7;
		// The input starts out invalid, so the first two process calls leave row 2 at 0 even when
		// offset 300 lies under the upper bound of 500. Only after valid is set is the value 7
		// written.
		writer.inputs.add(new BaseTask.Input());
		writer.process();
		assertEquals(0, table.getFloat(2, 0));

		writer.requireOffsetRange = true;
		writer.upperBound = 500;
		writer.offset = 300;
		writer.process();
		assertEquals(0, table.getFloat(2, 0));

		writer.inputs.get(0).valid = true;
		writer.process();
		assertEquals(7, table.getFloat(2, 0));
	}

	@Test
	void intFloatTableKeepsPairsUpToItsCapacity()
	{
		// With capacity 1 the second pair is dropped. After looking up key 5, lastValue holds its
		// stored 1.5f.
		IntFloatTable table = new IntFloatTable(1);
		table.reset();
		table.put(5, 1.5f);
		table.put(6, 2.5f);
		assertTrue(table.contains(5));
		assertEquals(1.5f, table.lastValue);
		assertFalse(table.contains(6));
	}

	@Test
	void filterGains()
	{
		// A gain of 1/√2 is the −3 dB point of a Butterworth response, which puts the default
		// cutoff at 35. The smoother passes nothing at 60 and nearly everything at 100.
		assertEquals(1 / Math.sqrt(2), new ButterworthFilter().gainAt(35), 1e-6);
		ThresholdSmoother notch = new ThresholdSmoother();
		assertEquals(0, notch.gainAt(60));
		assertTrue(notch.gainAt(100) > 0.99);
	}

	@Test
	void fft2dRoundTripOnAPaddedNonSquareGrid() throws Exception
	{
		FFT_2D_Wrapper fft = new FFT_2D_Wrapper();
		// The grid is 3 rows by 5 columns, padded internally. Rows 0 and 2 cancel in the sum
		// (0+1+2+3+4 against its negative), so the unnormalised DC term is row 1's 5 × 1 = 5. The
		// inverse returns column 4 unchanged, so padding and scaling are undone.
		fft.setExternalDimensions(3, 5);
		for(int j = 0; j < 5; j++)
			fft.insertColumn_Double(j, new double[] { j, 1, -j });

		fft.forward();
		assertEquals(5, fft.real()[0][0], 1e-9);
		fft.inverse();
		double[] column = new double[3];
		fft.getColumn_Double(4, column);
		assertArrayEquals(new double[] { 4, 1, -4 }, column, 1e-9);
	}

	@Test
	void gridFileStopsAtItsHiddenFileMode(@TempDir File dir)
	{
		// Passing a null grid ends in IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> GridFileWriter.writeGrid(null, new File(dir, "grid.bin").getPath()));
	}

	@Test
	void gridFileWritesVolumeValuesAndFailsOnAFileItCannotWrite(@TempDir File dir) throws Exception
	{
		File file = new File(dir, "volume.bin");
		// A 2×2×1 volume is written as four 4-byte floats. Value 3 at byte 4 and value 4 at byte
		// 12 show that the first index varies fastest, giving the order 1, 3, 2, 4.
		float[][][] volume = { { {1}, {2} }, { {3}, {4} } };
		try(RandomAccessFile out = new RandomAccessFile(file, "rw"))
		{
			GridFileWriter.writeVolume(out, volume, ByteBuffer.allocate(16), 2, 2, 1);
		}
		ByteBuffer written = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
		assertEquals(3, written.getFloat(4));
		assertEquals(4, written.getFloat(12));

		try(RandomAccessFile in = new RandomAccessFile(file, "r"))
		{
			// The file is open read-only, so the write fails with IOException.
			assertThrows(IOException.class, () -> GridFileWriter.writePlane(in, new float[][] { {1} }, ByteBuffer.allocate(4), 1, 1));
		}
	}
}
