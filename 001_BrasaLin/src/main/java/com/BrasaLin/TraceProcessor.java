/*
 * Turns the input ensemble into pairs of windowed output traces, builds a voxel grid around them,
 * and fills those traces sample by sample from that grid. process() first copies and pads the
 * input samples and headers. It then sizes the grid from threshold, cellSize, padding and the
 * probed depths. Finally it prepares the smoother chosen by mode and alternates between sampling
 * the grid and stepping that smoother once per sample. Callers fill the input ensemble before
 * process() and read the output ensemble and grid afterwards through the getters.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceProcessor
{
	protected Ensemble primaryEnsemble = new Ensemble();
	protected Ensemble outputEnsemble = new Ensemble();
	protected Ensemble inputEnsemble = new Ensemble();

	protected VoxelGrid grid = new VoxelGrid();

	public FrontSmoother stageOne = new FrontSmoother();
	public MidSmoother stageTwo = new MidSmoother();
	public BackSmoother stageThree = new BackSmoother();

	/**
	 * threshold decides which input traces are kept (offset below it) and, divided by cellSize,
	 * sets how far the grid reaches from its centre. windowSize is the output trace length, in the
	 * same units as the sample interval.
	 */
	public double threshold = 1000;
	public double windowSize = 300.0;
	public double cellSize = 50;
	public double resolution = 0.25;
	public int padding = 10;
	public int mode = 0;

	private static final String[] strings;
	/**
	 * Fills twelve slots with XOR-keyed, interned strings that process() uses as dictionary entry
	 * arguments, an attribute name and format strings.
	 */
	static
	{
		String[] ss = new String[12];
		String s = "";
		int index = 0;
		while (true)
		{
			char[] cs = s.toCharArray();
			for (int i = 0, n = cs.length; i < n; i++)
			{
				cs[i] ^=
					switch (i % 5)
					{
						case 0 -> 4;
						case 1 -> 66;
						case 2 -> 80;
						case 3 -> 108;
						default -> 125;
					};
			}
			ss[index] = new String(cs).intern();
			if (index == 11)
				break;
			index++;
			s = "";
		}
		strings = ss;
	}

	public Ensemble getPrimaryEnsemble() { return primaryEnsemble; }
	public Ensemble getOutputEnsemble() { return outputEnsemble; }
	public Ensemble getInputEnsemble() { return inputEnsemble; }

	public VoxelGrid getGrid() { return grid; }

	/**
	 * Any failure, including an empty depth array from the probe, goes to ExceptionMonitor and
	 * ends the run with whatever output was built so far.
	 */
	public void process()
	{
		try
		{
		String secondaryKey = strings[8];
		String secondaryUnit = strings[4];
		// Sorts the input by the same header entry that is later read as the offset, so the output
		// pairs follow that order.
		inputEnsemble.sortDouble(0, strings[8], strings[11]);

		// Empties the output so that each call rebuilds it.
		outputEnsemble.clearTraces(false);

		// addEntry returns the offset used to read or write that entry in a header. Each name pair
		// is registered in both dictionaries because the two dictionaries keep separate offsets.
		int nKeyOffset = outputEnsemble.dictionary().addEntry(secondaryKey, secondaryUnit, DataType.Double);

		int iKeyOffset = inputEnsemble.dictionary().addEntry(strings[8], strings[11], DataType.Double);
		int oKeyOffset = outputEnsemble.dictionary().addEntry(strings[8], strings[11], DataType.Double);

		int iKeyX = inputEnsemble.dictionary().addEntry(strings[6], strings[10], DataType.Double);
		int oKeyX = outputEnsemble.dictionary().addEntry(strings[6], strings[10], DataType.Double);

		int iKeyY = inputEnsemble.dictionary().addEntry(strings[6], strings[7], DataType.Double);
		int oKeyY = outputEnsemble.dictionary().addEntry(strings[6], strings[7], DataType.Double);

		int iKeyZ = inputEnsemble.dictionary().addEntry(strings[6], strings[0], DataType.Double);
		int oKeyZ = outputEnsemble.dictionary().addEntry(strings[6], strings[0], DataType.Double);

		int iKeyXEnd = inputEnsemble.dictionary().addEntry(strings[1], strings[10], DataType.Double);
		int oKeyXEnd = outputEnsemble.dictionary().addEntry(strings[1], strings[10], DataType.Double);

		int iKeyYEnd = inputEnsemble.dictionary().addEntry(strings[1], strings[7], DataType.Double);
		int oKeyYEnd = outputEnsemble.dictionary().addEntry(strings[1], strings[7], DataType.Double);

		int iKeyZEnd = inputEnsemble.dictionary().addEntry(strings[1], strings[0], DataType.Double);
		int oKeyZEnd = outputEnsemble.dictionary().addEntry(strings[1], strings[0], DataType.Double);

		// Filler for window samples past the end of a short input trace.
		double constantWaveHeight = 0.0;

		float[] workingWave = new float[2];
		float[] incomingWave = new float[2];
		double minZ = Double.MAX_VALUE;
		double maxZ = -Double.MAX_VALUE;

		double x0 = 0.0;
		double y0 = 0.0;
		double z0 = 0.0;

		float sampleInterval = 4.0f;

		int sampleCount = 20;

		for (int x = 0; x < inputEnsemble.traceCount(); x++)
		{
			EnsembleTrace inputTrace = inputEnsemble.trace(x);

			// Buffers are reallocated only when a trace length or window length changes, so traces
			// of equal length reuse them.
			if (incomingWave.length != inputTrace.data().length())
				incomingWave = new float[inputTrace.data().length()];
					
			inputTrace.data().copyToArray(incomingWave);
		
			sampleInterval = inputTrace.data().getSampleInterval();

			// Rounds the window to whole samples: 300 / 4.0 gives 75.
			sampleCount = (int)(0.5 + windowSize / sampleInterval);

			if (workingWave.length != sampleCount)
				workingWave = new float[sampleCount];

			for (int y = 0; y < workingWave.length; y++)
				workingWave[y] = (float)constantWaveHeight;
			
			for (int y = 0; y < Math.min(sampleCount, incomingWave.length); y++)
				workingWave[y] = incomingWave[y];
			
			double offsetValue = inputTrace.header().getDouble(iKeyOffset);

			if (offsetValue < threshold)
			{
				// two output traces per input trace, placed either side of its index
				for (int y = 0; y <= 1; y++)
				{
					double yOffset = x - 0.15;

					if (y == 1)
						yOffset = x + 0.15;

					EnsembleTrace outputTrace = outputEnsemble.addTrace();

					outputTrace.data().setSampleInterval(sampleInterval);
					outputTrace.data().insertArray(workingWave, sampleCount);

					// Overwritten for every accepted trace, so after the loop these values come
					// from the last accepted trace in sorted order, and they place the grid and
					// the smoothers.
					x0 = inputTrace.header().getDouble(iKeyX);
					y0 = inputTrace.header().getDouble(iKeyY);
					z0 = inputTrace.header().getDouble(iKeyZ);

					// The Z range covers both the start and end depths of every accepted trace and
					// sets the grid's vertical extent.
					minZ = Math.min(Math.min(minZ, inputTrace.header().getDouble(iKeyZ)), inputTrace.header().getDouble(iKeyZEnd));
					maxZ = Math.max(Math.max(maxZ, inputTrace.header().getDouble(iKeyZ)), inputTrace.header().getDouble(iKeyZEnd));

					outputTrace.header().putDouble(nKeyOffset, yOffset);

					outputTrace.header().putDouble(oKeyX, inputTrace.header().getDouble(iKeyX));
					outputTrace.header().putDouble(oKeyY, inputTrace.header().getDouble(iKeyY));
					outputTrace.header().putDouble(oKeyZ, inputTrace.header().getDouble(iKeyZ));

					outputTrace.header().putDouble(oKeyXEnd, inputTrace.header().getDouble(iKeyXEnd));
					outputTrace.header().putDouble(oKeyYEnd, inputTrace.header().getDouble(iKeyYEnd));
					outputTrace.header().putDouble(oKeyZEnd, inputTrace.header().getDouble(iKeyZEnd));

					outputTrace.header().putDouble(oKeyOffset, inputTrace.header().getDouble(iKeyOffset));
				}
			}
		}

		int mul = 1;
		// With the defaults, centreIndex is 10 + 1000 / 50 = 30 and xd is 1 + 60 = 61. The grid
		// therefore has an odd number of cells per side, and node 30 sits exactly on x0 and y0.
		int centreIndex = padding + (int)(threshold / cellSize);
		int xd = mul + (2 * centreIndex);

		RayProbe ray = AppContext.getInstance().rayProbe();

		float[] depth = ray.depths();
		float lastDepth = depth[depth.length - 1];
		// Places the grid bottom below minZ by the last probed depth plus padding cells (10 × 50 =
		// 500 by default). zCount then extends padding cells past maxZ.
		double originZ = minZ - lastDepth - (padding * cellSize);

		int xCount = xd;
		int yCount = xd;
		int zCount = padding + (int)((maxZ - originZ) / cellSize);

		System.out.format(strings[9], minZ, maxZ, originZ, lastDepth, zCount);

		double originX = x0 - centreIndex * cellSize;
		double originY = y0 - centreIndex * cellSize;

		grid.setDimensions(xCount, yCount, zCount);
		grid.setAngle(0.0);
		grid.setCellSize(cellSize);
		grid.setOrigin(originX, originY, originZ);

		float[][][] attribute = grid.addAttribute(strings[5]);

		// each grid node holds 1000 divided by the value probed at its position
		for (int x = 0; x < xCount; x++)
		{
			for (int y = 0; y < yCount; y++)
			{
				for (int z = 0; z < zCount; z++)
				{
					ray.probe(originX + x * cellSize, originY + y * cellSize, originZ + z * cellSize, true, true);

					// A probed value of zero gives an infinite float here, not an exception.
					attribute[x][y][z] = 1000.0f / ray.value;
				}
			}
		}

		// Caps the resolution at one sample interval. Otherwise it snaps the resolution so the
		// interval is a whole multiple of it: 4.0 / 0.3 rounds to 13, giving 4.0 / 13 ≈ 0.308.
		if (resolution > sampleInterval)
			resolution = sampleInterval;
		else
		{
			int factor = (int)(0.5 + (sampleInterval / resolution));
			resolution = sampleInterval / factor;
		}

		// Only modes 0 to 3 prepare and step a smoother; any other value samples the same grid at
		// every step. Modes 2 and 3 share stageThree and differ only in the last argument passed
		// to step.
		if (mode == 0)
		{
			stageOne.initialize(grid, x0, y0, z0, resolution);
			stageOne.configure(grid, padding, 0.5);
		}

		if (mode == 1)
		{
			stageTwo.initialize(grid, x0, y0, z0, resolution);
			stageTwo.configure(grid, padding, 0.5);
		}
		
		if (mode == 2)
		{
			stageThree.initialize(grid, x0, y0, z0, resolution);
			stageThree.configure(grid, padding, 0.006);
		}

		if (mode == 3)
		{
			stageThree.initialize(grid, x0, y0, z0, resolution);
			stageThree.configure(grid, padding, 0.006);
		}

		// Each pass fills one sample of every receiving output trace, then advances the active
		// smoother by one sample interval, so sample k reflects k steps.
		for (int elevationIndex = 0; elevationIndex < sampleCount; elevationIndex++)
		{
			System.out.println(String.format(strings[3], elevationIndex, sampleCount, sampleInterval, resolution));

			// Starts at 1 and steps by 2, so only the second trace of each pair (the one at index
			// + 0.15) receives grid samples. Its partner keeps the copied input samples.
			for (int traceIndex = 1; traceIndex < outputEnsemble.traceCount(); traceIndex = traceIndex + 2)
			{
				EnsembleTrace outputTrace = outputEnsemble.trace(traceIndex);

				double targetX = outputTrace.header().getDouble(oKeyXEnd);
				double targetY = outputTrace.header().getDouble(oKeyYEnd);
				double targetZ = outputTrace.header().getDouble(oKeyZEnd);

				grid.moveTo(targetX, targetY, targetZ, true);

				// Reads the whole trace into the shared buffer, replaces one sample and writes it
				// back, so samples written in earlier passes are kept.
				outputTrace.data().copyToArray(workingWave);
				workingWave[elevationIndex] = grid.sample(strings[2]);

				outputTrace.data().insertArray(workingWave, workingWave.length);
			}

			if (mode == 0)
				stageOne.step(grid, sampleInterval);

			if (mode == 1)
				stageTwo.step(grid, sampleInterval);

			if (mode == 2)
				stageThree.step(grid, sampleInterval, 0);
			
			if (mode == 3)
				stageThree.step(grid, sampleInterval, 1);
		}

		}catch(Exception e) { ExceptionMonitor.add(e); }
	}
}
