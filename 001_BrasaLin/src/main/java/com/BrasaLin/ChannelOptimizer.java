/*
 * Runs an iterative fit that selects trace rows whose shot and receiver are known, unprocessed and
 * within a distance and optional azimuth window, and shares them out among worker objects.
 * validate makes two passes over the trace table: it counts the usable rows, sizes one SweepWorker
 * per thread, then hands the rows out. It then runs iterationCount + 1 rounds, starting a
 * TaskThread3 per worker and polling until all finish. Between rounds it retunes the FitContext
 * with narrowing factors. At the end it collates per-shot and per-receiver means into the fit
 * context and may write worker results back to a trace column.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.util.ArrayList;

/**
 * Runs an iterative optimization over the trace, shot and receiver tables,
 * spreading the selected traces over several worker threads.
 */
public class ChannelOptimizer extends ParameterizedItem {
	/**
	 * Number of SweepWorker objects created, and so the number of threads started each round.
	 */
	public int threadCount = 2;
	
	/**
	 * validate runs one round more than this, so the default of 10 gives 11 rounds.
	 */
	public int iterationCount = 10;
	
	/**
	 * Traces are kept only when the shot-to-receiver distance is strictly between minRange and
	 * maxRange; a quarter of maxRange is also the distance beyond which group thinning applies.
	 */
	public double maxRange = 12000;
	
	public double minRange = 0;
	
	/**
	 * Only written to the history log in validate.
	 */
	public double searchRadius = 1000;
	
	/**
	 * Sample size passed to adjustParameters from round 6 onwards; earlier rounds use 6.
	 */
	public int sampleCount = 3;
	
	public boolean smoothingEnabled = false;
	
	/**
	 * Trace column whose value, plus offset, must reach at least 10 for a trace to be used.
	 */
	public String columnName = messages[0];
	
	public double offset = 0;
	
	public FitContext fitContext;
	
	public boolean filterEnabled = false;
	
	/**
	 * Azimuth bounds in radians, applied only when filterEnabled is set.
	 */
	public double minAzimuth = 0;
	
	public double maxAzimuth = Math.PI / 4;
	
	/**
	 * Cleared in validate when the trace table has no secondary column.
	 */
	public boolean useSecondaryColumn = false;
	
	/**
	 * validate raises this and threshold to at least 100.
	 */
	public double maxValue = 20000;
	
	public double threshold = 200;
	
	/**
	 * Turned off when groupCount is below 2, and forced on when the trace table is too large.
	 */
	public boolean useGroupLimit = false;
	
	public int groupCount = 1;
	
	/**
	 * Turned off if loading the export table fails.
	 */
	public boolean exportEnabled = false;
	
	public String tableName = "";

	public String sourceName = "";

	public String sourceTag = "";

	public String exportPath = "";

	public String exportName = "";
	
	/**
	 * When set, the fit grid is reset to gridWidth by gridHeight after each intermediate round,
	 * but validate clears it whenever export is on.
	 */
	public boolean resetRequired = false;

	public double gridWidth = 100;

	public double gridHeight = 100;
	
	/**
	 * Shared by all instances; read by the constructor and by loadColumnValues.
	 */
	public static boolean abortRequested;

	/**
	 * Filled once by the static block; fields, column names, status texts and log lines all index
	 * into it.
	 */
	static private final String[] messages;
	
	static {
		// Encoded message table; every entry is decoded with a rolling XOR key.
		final String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", ""
		};
		
		// Sized to match the 35 encoded entries, indices 0 to 34.
		messages = new String[35];
		
		for (int each = 0; each < encoded.length; each++) {
			final char[] descant = encoded[each].toCharArray();
			
			// Each character is XORed with a key chosen by its position modulo 5, so the
			// five-character key repeats along the string.
			for (int step = 0; step < descant.length; step++) {
				final char letter = descant[step];
				final char key;
				
				switch (step % 5) {
				case 0:
					key = 'F';
					break;
				case 1:
					key = 'E';
					break;
				case 2:
					key = 't';
					break;
				case 3:
					key = '\f';
					break;
				default:
					key = '-';
				}
				
				descant[step] = ((char) (letter ^ key));
			}
			
			// Interning gives each decoded text a single shared String instance.
			messages[each] = new String(descant).intern();
		}
	}
	
	public ChannelOptimizer() {
		super();
		// The flag is read before the item properties are set; the shared instance counter rises
		// only when an abort was requested at construction time.
		boolean flag = abortRequested;
		this.visible = true;
		this.name = messages[1];
		this.required = false;
		this.maxLength = 512;
		this.enabled = true;
		this.hidden = false;
		if (flag)
			AppContext.instanceCount++;
	}
	
	// Replaces each candidate's row index by the value of the named column and turns its sums into means.
	protected HashMap_Integers<CellValue> loadColumnValues(final Table_Abstract table, final String columnName, final HashMap_Integers<CellValue> rowSums) {
		boolean skip = abortRequested;
		try {
			// Make a map to collate results.
			final HashMap_Integers<CellValue> byStation = new HashMap_Integers<CellValue>();
			final int column = table.column_indexOfColumn(columnName);
			for (final CellValue cell : rowSums.getValues()) {
				cell.key = table.getInt(cell.key, column);
				cell.primarySum /= cell.count;
				cell.secondarySum /= cell.count;
				cell.value = cell.primarySum;
				// When abortRequested is set, the map is returned after the first cell is
				// converted but before it is stored.
				if (skip) return byStation;
				byStation.put(cell, cell.key);
			}
			return byStation;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}
	
	@Override
	public boolean validate(final ProgressListener progress) {
		// Any exception escaping setup or the rounds is recorded with ExceptionMonitor and makes
		// validate return false.
		try {
			final AppContext appContext = AppContext.getInstance();
			// Calculation timing.
			final long startTime = System.currentTimeMillis();
			// Set up export table.
			if (exportEnabled) {
				try {
					final DataSource dataSource = appContext.getDataSource();
					final String sql = String.format(messages[20], tableName);
					final Table_Abstract exportTable = dataSource.query(tableName, sql, 1000000);
					fitContext.loadValues(messages[15], exportTable, sourceName, sourceTag, exportName);
					fitContext.loadValues(messages[31], exportTable, sourceName, sourceTag, exportPath);
				} catch (final Exception e) {
					e.printStackTrace();
					exportEnabled = false;
				}
			}
			if (exportEnabled) {
				resetRequired = false;
			}
			
			// The extra round is the last one, which skips the parameter adjustment below and only
			// runs the workers.
			final int iterationCount = this.iterationCount + 1;
			final ITraceTable trace = appContext.getDataset().traceTable();
			final int traceShotIndex = trace.column_indexOfColumn(messages[21]);
			final int traceReceiverIndex = trace.column_indexOfColumn(messages[7]);
			final int traceValueIndex = trace.column_indexOfColumn(this.columnName);
			
			final Table_Abstract shotTable = appContext.shotTable();
			final HashMap_Integer shotMap = appContext.shotIndexMap();
			final int shotEastingIndex = shotTable.column_indexOfColumn(messages[25]);
			final int shotNorthingIndex = shotTable.column_indexOfColumn(messages[18]);
			final int shotDepthIndex = shotTable.column_indexOfColumn(messages[23]);
			final int shotProcessedIndex = shotTable.column_indexOfColumn(messages[8]);
			// -9999 marks an absent column; later code tests for an index of 0 or more.
			int shotFlightLineIndex = -9999;
			if (shotTable.column_exists(messages[17])) {
				shotFlightLineIndex = shotTable.column_indexOfColumn(messages[17]);
			}
			// Same for receivers.
			final Table_Abstract receiverTable = appContext.receiverTable();
			final HashMap_Integer receiverMap = appContext.receiverIndexMap();
			final int receiverEastingIndex = receiverTable.column_indexOfColumn(messages[25]);
			final int receiverNorthingIndex = receiverTable.column_indexOfColumn(messages[18]);
			final int depthIndex = receiverTable.column_indexOfColumn(messages[23]);
			final int receiverProcessedIndex = receiverTable.column_indexOfColumn(messages[8]);
			
			final AzimuthSelector azimuthSelector = new AzimuthSelector();
			azimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);
			// The secondary column is used only if requested and present; its index then stays
			// -9999 otherwise.
			this.useSecondaryColumn = this.useSecondaryColumn && trace.column_exists(messages[24]);
			maxValue = Math.max(this.maxValue, 100);
			threshold = Math.max(this.threshold, 100);
			int secondaryColumnIndex = -9999;
			if (useSecondaryColumn) {
				secondaryColumnIndex = trace.column_indexOfColumn(messages[24]);
			}
			final ArrayList<SweepWorker> workers = new ArrayList<SweepWorker>();
			useGroupLimit = useGroupLimit && groupCount >= 2;
			
			// Very large trace tables are split into groups.
			final long maxRowCount = 2000000000L;
			if (trace.rowCount() > maxRowCount) {
				// For example 5,000,000,000 rows give 1 + 5,000,000,000 / 2,000,000,000 = 3
				// groups, unless groupCount is already larger.
				groupCount = Math.max(groupCount, 1 + (int) (trace.rowCount() / maxRowCount));
				useGroupLimit = true;
			}
			
			int validTotal = 0;
			int workerIndex = 0;
			SweepWorker worker = null;
			int workerFill = 0;
			int workerCapacity = 0;
			// With the default maxRange of 12000 this is 3000, so only traces beyond 3000 are
			// thinned.
			final double residualThreshold = maxRange / 4.0;
			// Pass 0 counts the usable traces, pass 1 hands them to the workers.
			for (int pass = 0; pass <= 1; pass++) {
				validTotal = 0;
				int groupCounter = 0;
				if (pass == 0) {
					progress.setStatus(String.format(messages[16]));
				}
				if (pass == 1) {
					progress.setStatus(String.format(messages[13]));
				}
				for (long rayIndex = 0; rayIndex < trace.rowCount(); rayIndex++) {
					if (cancelled) break;
					// On the counting pass every row's secondary value is first set to -9999, so
					// rows without a result later keep that marker.
					if (secondaryColumnIndex >= 0 && pass == 0) {
						trace.putFloat(rayIndex, secondaryColumnIndex, -9999.0F);
					}
					final int shotId = trace.getInt(rayIndex, traceShotIndex);
					final int receiverId = trace.getInt(rayIndex, traceReceiverIndex);
					if (!shotMap.containsKey(shotId) || !receiverMap.containsKey(receiverId)) {
						continue;
					}
					final int shotRow = shotMap.get(shotId);
					final int receiverRow = receiverMap.get(receiverId);
					final float traceValue = trace.getFloat(rayIndex, traceValueIndex) + (float) this.offset;
					// The negated comparison also rejects NaN values.
					if (!(traceValue >= 10.0F)) continue;
					if (shotTable.getBool(shotRow, shotProcessedIndex)) continue;
					if (receiverTable.getBool(receiverRow, receiverProcessedIndex)) continue;
					
					final double shotX = shotTable.getDouble(shotRow, shotEastingIndex);
					final double shotY = shotTable.getDouble(shotRow, shotNorthingIndex);
					shotTable.getDouble(shotRow, shotDepthIndex);
					if (shotFlightLineIndex >= 0) {
						shotTable.getDouble(shotRow, shotFlightLineIndex);
					}
					final double receiverX = receiverTable.getDouble(receiverRow, receiverEastingIndex);
					final double receiverY = receiverTable.getDouble(receiverRow, receiverNorthingIndex);
					receiverTable.getDouble(receiverRow, depthIndex);
					final double source_dx = shotX - receiverX;
					final double source_dy = shotY - receiverY;
					// The added 0.01 keeps the distance above zero, so a shot and receiver at the
					// same point give 0.1.
					final double source_r = Math.sqrt(source_dx * source_dx + source_dy * source_dy + 0.01);
					
					boolean accepted = true;
					if (filterEnabled && source_r > 0.0) {
						accepted = azimuthSelector.accept(Math.atan2(source_dy, source_dx));
					}
					if (!accepted || !(source_r > minRange) || !(source_r < maxRange)) continue;
					
					// With group limits, far traces are thinned out to every groupCount-th one.
					boolean selected = false;
					// Near traces are always kept; far ones are kept only when the running counter
					// is a multiple of groupCount, so with 3 groups the far traces numbered 0, 3
					// and 6 are used.
					if (!useGroupLimit || source_r < residualThreshold) {
						selected = pass == 1;
						if (pass == 0) validTotal++;
					} else {
						if (groupCounter % groupCount == 0) {
							selected = pass == 1;
							if (pass == 0) validTotal++;
						}
						groupCounter++;
					}
					if (!selected) continue;
					
					// Only reached on pass 1, when worker was set after pass 0. When the current
					// worker holds workerCapacity traces it is flushed and the next one takes
					// over.
					worker.addTrace(traceValue, shotRow, receiverRow, rayIndex);
					workerFill++;
					if (workerFill >= workerCapacity) {
						worker.flush();
						workerIndex++;
						if (workerIndex < threadCount) {
							worker = workers.get(workerIndex);
						}
						workerFill = 0;
					}
					validTotal++;
				}
				// Flushes the last, partly filled worker.
				if (pass == 1 && workerFill >= 1) {
					worker.flush();
				}
				if (pass == 0) {
					// The extra 20 leaves headroom: 1000 usable traces on 2 threads give a
					// capacity of 520, so the first worker takes 520 and the second the remaining
					// 480.
					workerCapacity = 20 + validTotal / threadCount;
					for (int threadNumber = 0; threadNumber < threadCount; threadNumber++) {
						workers.add(new SweepWorker(this, threadNumber, fitContext, workerCapacity));
					}
					workerIndex = 0;
					worker = workers.get(workerIndex);
				}
			}
			
			if (cancelled) return false;
			System.gc();
			System.gc();
			if (cancelled) return false;
			
			// validTotal now counts the traces actually handed out in pass 1, and the 1 keeps the
			// divisor above zero when none were selected.
			final long totalWork = 1L + (long) validTotal * iterationCount;
			if (fitContext.getHistory() != null) {
				fitContext.getHistory().addWithTime(messages[30]);
				fitContext.getHistory().add(messages[22] + Double.toString(this.minRange));
				fitContext.getHistory().add(messages[32] + Double.toString(this.maxRange));
				fitContext.getHistory().add(messages[11] + Double.toString(searchRadius));
				fitContext.getHistory().add(messages[14] + Integer.toString(threadCount));
				fitContext.getHistory().add(messages[19] + Integer.toString(sampleCount));
				fitContext.getHistory().add(messages[26] + columnName);
				if (useGroupLimit && groupCount > 1) {
					fitContext.getHistory().add(messages[4] + Integer.toString(groupCount));
				} else {
					fitContext.getHistory().add(messages[10]);
				}
			}
			
			final HashMap_Integers shotSums = new HashMap_Integers();
			final HashMap_Integers receiverSums = new HashMap_Integers();
			for (int iteration = 1; iteration <= iterationCount; iteration++) {
				if (cancelled) break;
				progress.setStatus(String.format(messages[34], Integer.valueOf(iteration), Integer.valueOf(iterationCount)));
				if (iteration == iterationCount) {
					progress.setStatus(String.format(messages[29], Integer.valueOf(iteration), Integer.valueOf(iterationCount)));
				}
				long lastTime = System.currentTimeMillis();
				for (SweepWorker channelWorker : workers) {
					channelWorker.pass = iteration;
					channelWorker.passCount = iterationCount;
				}
				if (iteration < iterationCount) {
					fitContext.preparePass();
					// Damping falls by 10 per round and is held at 10 or above, so round 3 uses 70
					// and round 10 would give 0 but uses 10.
					fitContext.dampingPercent = 100.0F - 10.0F * iteration;
					fitContext.dampingPercent = Math.max(fitContext.dampingPercent, 10.0F);
					if (exportEnabled) {
						fitContext.syncValues(messages[31], messages[15]);
					}
				}
				// With 11 rounds this is round 7; every worker's sampler moves to stage 3 from
				// then on.
				if (iteration == 2 * iterationCount / 3) {
					for (SweepWorker channelWorker : workers) {
						channelWorker.sampler.setStage(3);
					}
				}
				
				// New thread objects are built each round because a Java thread can be started
				// only once.
				final ArrayList<TaskThread3> threads = new ArrayList<TaskThread3>();
				for (SweepWorker channelWorker : workers) {
					threads.add(new TaskThread3(this, channelWorker));
				}
				for (TaskThread3 channelThread : threads) {
					channelThread.start();
				}
				System.out.println(messages[12]);
				for (TaskThread3 channelThread : threads) {
					if (!channelThread.isAlive()) {
						System.out.println(messages[2]);
					}
				}
				boolean threadRunning = true;
				progress.setMessage(messages[6]);
				// Polls every 100 ms until no thread is alive, updating progress at most once a
				// second from the workers' processed counts over totalWork.
				while (threadRunning) {
					threadRunning = false;
					// Check if at least one thread is running.
					for (TaskThread3 channelThread : threads) {
						threadRunning = threadRunning || channelThread.isAlive();
					}
					// Wait before polling progress again.
					if (threadRunning) {
						Thread.sleep(100L);
					}
					final long newTime = System.currentTimeMillis();
					if (newTime - lastTime > 1000L) {
						long totalProcessed = 0L;
						for (SweepWorker channelWorker : workers) {
							totalProcessed += channelWorker.processedCount;
						}
						progress.setProgress(100.0 * totalProcessed / totalWork);
						lastTime = newTime;
					}
				}
				System.out.println(messages[33]);
				
				if (iteration < iterationCount) {
					if (!cancelled) {
						float upperFactor = 1.04F;
						float lowerFactor = 0.96F;
						float blendFactor = 0.5F;
						int sampleSize = 6;
						int earlyPhase = 0;
						// Both tests set the same flag, so earlyPhase is 1 up to round 2 *
						// iterationCount / 3 and 0 after it.
						if (iteration <= iterationCount / 3) {
							earlyPhase = 1;
						}
						if (iteration > iterationCount / 3 && iteration <= 2 * iterationCount / 3) {
							earlyPhase = 1;
						}
						float spread = 30.0F;
						// Later iterations use narrower factors.
						if (iteration >= 2) {
							upperFactor = 1.015F;
							lowerFactor = 0.985F;
							sampleSize = 6;
							spread = 25.0F;
						}
						if (iteration >= 6) {
							blendFactor = 0.05F;
							upperFactor = 1.005F;
							lowerFactor = 0.995F;
							sampleSize = sampleCount;
							spread = 15.0F;
						}
						progress.setMessage(messages[5]);
						if (iteration < iterationCount) {
							fitContext.adjustParameters(sampleSize, earlyPhase, upperFactor, lowerFactor, blendFactor, iterationCount, iteration, spread);
						}
						if (smoothingEnabled) {
							fitContext.copyFrom(fitContext.currentSolution());
						}
					}
					// During the first five rounds the fit is scaled up by 1% after each
					// adjustment.
					if (iteration <= 5) {
						fitContext.scale(1.01F);
					}
					if (exportEnabled) {
						fitContext.syncValues(messages[31], messages[15]);
					}
					fitContext.update();
					if (resetRequired) {
						fitContext.resetGrid((float) gridWidth, (float) gridHeight);
					}
				}
				
				// Sums each worker's residual and logs the mean per worker for this round.
				double totalScore = 0.0;
				for (SweepWorker channelWorker : workers) {
					totalScore += channelWorker.residual;
				}
				if (fitContext.getHistory() != null) {
					String message = String.format(messages[27], Integer.valueOf(iteration), Double.valueOf(totalScore / workers.size()));
					fitContext.getHistory().addWithTimeNoSpace(message);
				}
				fitContext.update();
			}
			fitContext.finish();
			
			if (!cancelled) {
				// Merges every worker's receiver and shot statistics into shared maps, which
				// loadColumnValues then turns into per-station means.
				for (SweepWorker channelWorker : workers) {
					channelWorker.collect(receiverSums, channelWorker.receiverStats);
					channelWorker.collect(shotSums, channelWorker.shotStats);
				}
				fitContext.shotStats = loadColumnValues(shotTable, messages[21], shotSums);
				fitContext.receiverStats = loadColumnValues(receiverTable, messages[7], receiverSums);
				fitContext.copyFrom(fitContext.currentSolution());
				fitContext.publish();
			}
			
			// Write the worker results back into the secondary trace column.
			if (!cancelled && useSecondaryColumn) {
				try {
					for (int index = 0; index < workers.size(); index++) {
						final SweepWorker channelWorker = workers.get(index);
						for (int row = 0; row < channelWorker.resultTable.rowCount(); row++) {
							final int cellValue = channelWorker.resultTable.getInt(row, channelWorker.valueColumn);
							final long block = channelWorker.resultTable.getInt(row, channelWorker.blockColumn);
							// A result row's full trace row index is its offset plus block times
							// 1,000,000; block 2 with offset 15 gives row 2,000,015.
							trace.putFloat(channelWorker.resultTable.getInt(row, channelWorker.offsetColumn) + block * 1000000L, secondaryColumnIndex, cellValue);
						}
					}
					// A failure while writing back is printed and otherwise ignored, so validate
					// can still return true.
					trace.saveCurrentSection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Without a history log nothing more is recorded and the run counts as done even when
			// cancelled.
			if (fitContext.getHistory() == null) {
				return true;
			}
			if (!cancelled) {
				fitContext.getHistory().add(messages[28]);
				// The elapsed milliseconds are turned into whole seconds before formatting.
				final String runTime = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
				fitContext.getHistory().add(messages[9] + runTime);
			} else {
				fitContext.getHistory().add(messages[3]);
			}
			fitContext.getHistory().save();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}
}
