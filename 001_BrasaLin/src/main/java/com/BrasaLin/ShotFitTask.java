/*
 * Runs an iterative, multithreaded fit over the trace table and stores the results in the shared
 * fitContext. validate first selects trace rows by azimuth, dummy flags, an optional bearing
 * sector, shot-receiver distance and subsampling. It then deals the kept rows to SweepWorker
 * objects, filling one worker before moving to the next. Each pass copies fitContext into every
 * worker's model, runs every worker on its own TaskThread3, waits for all of them and merges the
 * models back. After the last pass, per-worker shot and receiver cells are averaged, rekeyed to
 * table ids by remapColumnValues, and per-trace results may be written back to the trace table.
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
import java.util.Iterator;

public class ShotFitTask extends ParameterizedItem {

	/**
	 * Filled once by the static initializer; fields and validate pick entries by position, so the
	 * order of the encoded entries matters.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] table = new String[33];
		// Each character is XORed with one of five keys chosen by its position mod 5, so positions
		// 0, 5, 10 share a key; the results are interned so equal entries share one instance.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 100;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			table[index] = new String(chars).intern();
		}
		strings = table;
	}

	/**
	 * Sets both the number of SweepWorker objects and the number of threads started in each pass.
	 */
	public int threadCount = 2;
	/**
	 * validate runs passCount + 1 passes, and the last one neither prepares nor merges the fit.
	 */
	public int passCount = 10;
	/**
	 * This and minSearchDistance are exclusive bounds on shot-receiver distance, so a trace at
	 * exactly either value is dropped.
	 */
	public double maxSearchDistance = 12000.0;
	public double minSearchDistance = 0.0;
	public double binWidth = 1000.0;
	/**
	 * Passed to adjustParameters from pass 4 on; earlier passes use fixed windows.
	 */
	public int smoothingWindow = 3;
	/**
	 * When set, fitContext reloads its current solution after each adjusting pass.
	 */
	public boolean resetEachPass = false;
	public String azimuthColumn = strings[1];
	public double azimuthOffset = 0.0;
	public FitContext fitContext;
	/**
	 * Enables the bearing-sector test against azimuthLow and azimuthHigh during trace selection.
	 */
	public boolean requireNonZeroDistance = false;
	public double azimuthLow = 0.0;
	public double azimuthHigh = Math.PI/4;
	/**
	 * validate clears this when the trace table lacks the output column.
	 */
	public boolean useAzimuthColumn = false;
	/**
	 * validate raises this and searchWindow to at least 100.
	 */
	public double maxDistance = 20000.0;
	public double searchWindow = 200.0;
	public boolean needsSubsampling = false;
	public int subsampleFactor = 1;
	/**
	 * validate sets this to false if loading the queried table fails, which disables value syncing
	 * for that run.
	 */
	public boolean useTableUpdate = false;
	public String tableName = "";
	public String xColumnName = "";
	public String yColumnName = "";
	public String valueColumnName = "";
	public String weightColumnName = "";

	/**
	 * Sets the ParameterizedItem flags; the display name comes from the first string table entry.
	 */
	public ShotFitTask() {
		this.visible = true;
		this.name = strings[0];
		this.required = false;
		this.maxLength = 512;
		this.enabled = true;
		this.hidden = false;
	}

	/**
	 * Treats each cell key as a row of inputTable and replaces it with that row's integer in
	 * columnName, turning sums into means. For example, key 7 with count 4 and primarySum 10
	 * becomes the id at row 7 with primarySum and value 2.5. The CellValue objects are changed in
	 * place. Any exception is reported to ExceptionMonitor and null is returned.
	 */
	protected HashMap_Integers<CellValue> remapColumnValues(Table_Abstract inputTable, String columnName, HashMap_Integers<CellValue> sourceMap)
	{
		try {
			int i = 0;
			int j = 0;
			HashMap_Integers<CellValue> mappedMap = new HashMap_Integers<>();
			j = inputTable.column_indexOfColumn(columnName);
			Iterator<CellValue> it = sourceMap.getValues().iterator();
			while (it.hasNext()==true) {
				try {
					CellValue v = it.next();
					i = v.key;
					v.key = inputTable.getInt(i, j);
					v.primarySum /= v.count;
					v.secondarySum /= v.count;
					v.value = v.primarySum;
					i = v.key;
					mappedMap.put(v, i);
				}
				catch (Exception e) { throw e; }
			}
			return mappedMap;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	/**
	 * Returns false if cancelled during trace selection or if an exception occurs. A cancellation
	 * during the passes still calls finish, logs a cancel line and returns true.
	 */
	@Override
	public boolean validate(ProgressListener progressListener)
	{
		try {
			int i = 0;
			AppContext appContext = AppContext.getInstance();
			long startTime = System.currentTimeMillis();
			if (useTableUpdate==true) {
				try {
					DataSource dataSource = appContext.getDataSource();
					// The query is limited to 1000000 rows, and two value sets are loaded from it
					// under separate string-table keys.
					final String numericSubset = String.format(strings[26], tableName);
					Table_Abstract exportTable = dataSource.query(tableName, numericSubset , 1000000);
					fitContext.loadValues(strings[20], exportTable, xColumnName, yColumnName, weightColumnName);
					fitContext.loadValues(strings[9], exportTable, xColumnName, yColumnName, valueColumnName);
				}
				catch (Exception e) {
					e.printStackTrace();
					useTableUpdate = false;
				}
			}
			// This local shadows the field and adds the final pass that only runs workers.
			int passCount = this.passCount + 1;
			ITraceTable traceTable = appContext.getDataset().traceTable();
			int traceTableShotColumnIndex = traceTable.column_indexOfColumn(strings[25]);
			int traceTableReceiverColumnIndex = traceTable.column_indexOfColumn(strings[27]);
			int traceTableAzimuthColumnIndex = traceTable.column_indexOfColumn(azimuthColumn);
			Table_Abstract shotTable = appContext.shotTable();
			HashMap_Integer shotTableRowMap = appContext.shotIndexMap();
			int shotTableXColumnIndex = shotTable.column_indexOfColumn(strings[13]);
			int shotTableYColumnIndex = shotTable.column_indexOfColumn(strings[5]);
			int shotTableValueColumnIndex = shotTable.column_indexOfColumn(strings[12]);
			int shotTableDummyColumnIndex = shotTable.column_indexOfColumn(strings[11]);
			// -9999 marks a missing column; later code only uses indexes that are >= 0.
			int shotTableAzimuthColumnIndex = -9999;
			if (shotTable.column_exists(strings[3])==true) {
				shotTableAzimuthColumnIndex = shotTable.column_indexOfColumn(strings[3]);
			}
			Table_Abstract receiverTable = appContext.receiverTable();
			HashMap_Integer receiverTableRowMap = appContext.receiverIndexMap();
			int receiverTableXColumnIndex = receiverTable.column_indexOfColumn(strings[13]);
			int receiverTableYColumnIndex = receiverTable.column_indexOfColumn(strings[5]);
			int receiverTableValueColumnIndex = receiverTable.column_indexOfColumn(strings[12]);
			int receiverTableDummyColumnIndex = receiverTable.column_indexOfColumn(strings[11]);
			AzimuthSelector azimuthSelector = new AzimuthSelector();
			azimuthSelector.setLimits(azimuthLow, azimuthHigh, true);
			useAzimuthColumn = (useAzimuthColumn==true && traceTable.column_exists(strings[2])==true);
			maxDistance = Math.max(maxDistance, 100);
			searchWindow = Math.max(searchWindow, 100);

			// Values in the optional output column are cleared here and
			// written again once all passes are finished.
			int traceTableAzimuthOffsetColumnIndex = -9999;
			if (useAzimuthColumn) {
				traceTableAzimuthOffsetColumnIndex = traceTable.column_indexOfColumn(strings[2]);
			}
			progressListener.setStatus(String.format(strings[30]));
			i = 0;
			needsSubsampling = (needsSubsampling==true && subsampleFactor > 1);
			int subsampleCounter = 0;
			// keptTraceIndices is indexed by int, so above 2e9 rows the factor grows. For example,
			// 5e9 rows gives factor 3 and a capacity of 1666666666.
			long maxKeptTraces = 2000000000L;
			int keptCapacity = (int) traceTable.rowCount();
			if (traceTable.rowCount() > maxKeptTraces) {
				subsampleFactor = Math.max(subsampleFactor, 1 + (int) (traceTable.rowCount() / maxKeptTraces));
				needsSubsampling = true;
				keptCapacity = (int) (traceTable.rowCount() / subsampleFactor);
			}
			long[] keptTraceIndices = new long[keptCapacity];
			for (long traceTableRowIndex = 0; traceTableRowIndex < traceTable.rowCount(); traceTableRowIndex++) {
				if (cancelled==true) {
					return false;
				}
				if (traceTableAzimuthOffsetColumnIndex >= 0) {
					traceTable.putFloat(traceTableRowIndex, traceTableAzimuthOffsetColumnIndex, -9999.0f);
				}
				// The row maps turn shot and receiver ids from the trace into row indexes of their
				// tables.
				int shotRow = shotTableRowMap.get(traceTable.getInt(traceTableRowIndex, traceTableShotColumnIndex));
				int receiverRow = receiverTableRowMap.get(traceTable.getInt(traceTableRowIndex, traceTableReceiverColumnIndex));
				float azimuth = traceTable.getFloat(traceTableRowIndex, traceTableAzimuthColumnIndex) + (float)azimuthOffset;
				// Written as a negation so that a NaN azimuth is also skipped, along with offset
				// azimuths below 20.
				if (!(azimuth >= 20)) {
					continue;
				}
				boolean compatibleForBinning = shotTable.getBool(shotRow, shotTableDummyColumnIndex) == false && receiverTable.getBool(receiverRow, receiverTableDummyColumnIndex) == false;
				if (compatibleForBinning == false) {
					continue;
				}
				double shotX = shotTable.getDouble(shotRow, shotTableXColumnIndex);
				double shotY = shotTable.getDouble(shotRow, shotTableYColumnIndex);
				double shotValue = shotTable.getDouble(shotRow, shotTableValueColumnIndex);
				double staticShift = 0.0;
				if (shotTableAzimuthColumnIndex >= 0) {
					staticShift = shotTable.getDouble(shotRow, shotTableAzimuthColumnIndex);
				}
				double receiverX = receiverTable.getDouble(receiverRow, receiverTableXColumnIndex);
				double receiverY = receiverTable.getDouble(receiverRow, receiverTableYColumnIndex);
				double receiverValue = receiverTable.getDouble(receiverRow, receiverTableValueColumnIndex);
				double dx = shotX - receiverX;
				double dy = shotY - receiverY;
				// The added 0.01 keeps distance at least 0.1, even for coincident positions.
				double distance = Math.sqrt(dx*dx + dy*dy + 0.01);
				boolean keepTrace = true;
				// dx and dy run from receiver to shot, so the bearing tested is the
				// receiver-to-shot direction.
				if (requireNonZeroDistance == true && (distance > 0)) {
					double angle = Math.atan2(dy, dx);
					if (azimuthSelector.accept(angle)==false) {
						keepTrace = false;
					}
				}
				// Traces within the specified search distance are kept.
				// If subsampling is active, only one of every n'th is kept.
				if (subsampleCounter >= keptCapacity || keepTrace == false) {
					continue;
				}
				if (!(distance > minSearchDistance)) {
					continue;
				}
				if (!(distance < maxSearchDistance)) {
					continue;
				}
				// The counter counts traces that passed every filter; with factor 3 the 1st, 4th
				// and 7th are kept, and i counts what is stored.
				if (needsSubsampling) {
					if ((subsampleCounter % subsampleFactor) == 0) {
						keptTraceIndices[i++] = traceTableRowIndex;
					}
					subsampleCounter++;
					continue;
				}
				keptTraceIndices[i++] = traceTableRowIndex;
			}
			if (cancelled==true) {
				return false;
			}
			ArrayList<SweepWorker> threads = new ArrayList<SweepWorker>();
			SweepWorker standardThread;
			for (int t = 0; t < threadCount; t++) {
				// Each worker holds 20 + i/threadCount traces, so together they hold more than i.
				// For example, 1000 kept traces and 2 threads give 520 each.
				standardThread = new SweepWorker(this, t, fitContext, ((20 + (i/threadCount))));
				threads.add(standardThread);
			}
			standardThread = threads.get(0);
			progressListener.setStatus(String.format(strings[18]));
			// Index of the worker that is currently being filled.
			int mappedThreadIndex = 0;
			// Traces keep their scan order. With 1000 traces and two workers of 520, the first
			// gets 520 and the second 480.
			for (int j = 0; j < i && cancelled==false; j++) {
				long tableRowIndex = keptTraceIndices[j];
				int shotRow = shotTableRowMap.get(traceTable.getInt(tableRowIndex, traceTableShotColumnIndex));
				int receiverRow = receiverTableRowMap.get(traceTable.getInt(tableRowIndex, traceTableReceiverColumnIndex));
				float azimuth = traceTable.getFloat(tableRowIndex, traceTableAzimuthColumnIndex) + (float)azimuthOffset;
				// Hand the trace to the current worker.
				standardThread.addTrace(azimuth, shotRow, receiverRow, tableRowIndex);
				// Move on to the next worker once the current one is full.
				if (standardThread.traceCount >= standardThread.traceValues.length) {
					if (++mappedThreadIndex < threadCount) {
						standardThread = threads.get(mappedThreadIndex);
					}
				}
			}
			// The index array is released before the passes, since every worker now holds its own
			// trace rows.
			keptTraceIndices = null;
			System.gc();
			System.gc();
			if (cancelled==true) {
				return false;
			}
			// Progress is the summed worker processedCount over this total; the added 1 keeps the
			// divisor non-zero when no trace was kept.
			long totalWork = 1 + i*(long)passCount;
			if (fitContext.getHistory()!=null) {
				fitContext.getHistory().addWithTime(strings[32]);
				fitContext.getHistory().add(strings[29]+Double.toString(minSearchDistance));
				fitContext.getHistory().add(strings[19]+Double.toString(maxSearchDistance));
				fitContext.getHistory().add(strings[6]+Double.toString(binWidth));
				fitContext.getHistory().add(strings[16]+Integer.toString(threadCount));
				fitContext.getHistory().add(strings[8]+Integer.toString(smoothingWindow));
				fitContext.getHistory().add(strings[31]+azimuthColumn);
				if (needsSubsampling && subsampleFactor > 1) {
					fitContext.getHistory().add(strings[4]+Integer.toString(subsampleFactor));
				}
				else {
					fitContext.getHistory().add(strings[15]);
				}
			}
			HashMap_Integers<CellValue> batchShotMap = new HashMap_Integers<CellValue>();
			HashMap_Integers<CellValue> batchReceiverMap = new HashMap_Integers<CellValue>();
			// This is the main iteration loop.
			for (i = 1; i <= passCount && cancelled==false; i++) {
				progressListener.setStatus(String.format(strings[28], i, passCount));
				if (i==passCount) {
					progressListener.setStatus(String.format(strings[10], i, passCount));
				}
				// Run a processing batch.
				long batchStartTime = System.currentTimeMillis();
				// Tell each worker the current pass.
				for (SweepWorker ts : threads) {
					ts.pass = i;
					ts.passCount = passCount;
				}
				// Damping is 100 - 10i with a floor of 10, so pass 1 gives 90, pass 5 gives 50,
				// and pass 9 on gives 10. Workers then receive copies of the prepared context.
				if (i < passCount) {
					fitContext.preparePass();
					fitContext.dampingPercent = 100 - 10.0f*i;
					fitContext.dampingPercent = Math.max(fitContext.dampingPercent, 10);
					if (useTableUpdate) {
						fitContext.syncValues(strings[9], strings[20]);
					}
					// Push the current fit context settings to all thread shadow copies
					for (SweepWorker ts : threads) {
						ts.model.copyFrom(fitContext);
						ts.model.preparePass();
						ts.model.dampingPercent = fitContext.dampingPercent;
					}
				}
				// Spawn and start worker threads based on the thread states we created.
				ArrayList<TaskThread3> threadList = new ArrayList<TaskThread3>();
				for (SweepWorker ws : threads){
					threadList.add(new TaskThread3(this, ws));
				}
				for (TaskThread3 thread : threadList) {
					thread.start();
				}
				System.out.println(strings[17]);
				// Wait for workers to finish processing.
				for (TaskThread3 thread : threadList) {
					if (!thread.isAlive()) {
						System.out.println(strings[21]);
					}
				}
				boolean allWorkFinished = true;
				// Polls every 100 ms until no thread is alive and updates progress after more than
				// a second has elapsed.
				while (allWorkFinished) {
					allWorkFinished = false;
					for (TaskThread3 thread : threadList) {
						allWorkFinished = allWorkFinished || thread.isAlive();
					}
					if (allWorkFinished) {
						Thread.sleep(100);
					}
					long batchEndTime = System.currentTimeMillis();
					// Update the progress display every second.
					if ((batchEndTime - batchStartTime) > 1000) {
						batchStartTime = batchEndTime;
						long threadWorkSum = 0;
						for (SweepWorker ts : threads) {
							threadWorkSum += ts.processedCount;
						}
						progressListener.setProgress(100.0 * threadWorkSum / totalWork);
					}
				}
				System.out.println(strings[22]);
				// Push the modified fit context settings back to the main thread copy.
				if (i < passCount) {
					// All worker models are merged before adjustParameters, so the adjustment sees
					// the combined result of the pass.
					for (SweepWorker thread : threads) {
						thread.model.mergeInto(fitContext);
					}
					if (cancelled == false) {
						int smoothingWindow = 10;
						float upperFactor = 1.04f;
						float lowerFactor = 0.96f;
						int operationalModeMask = 1;
						float minCoverage = 10;
						// The bounds narrow with each pass: 1.04/0.96 with window 10 on pass 1,
						// 1.015/0.985 with window 8 on passes 2-3, and 1.005/0.995 with the
						// field's window and mask 0 from pass 4.
						if (i >= 2) {
							upperFactor = 1.015f;
							lowerFactor = 0.985f;
							smoothingWindow = 8;
						}
						if (i >= 4) {
							upperFactor = 1.005f;
							lowerFactor = 0.995f;
							smoothingWindow = this.smoothingWindow;
							operationalModeMask = 0;
						}
						if (i < passCount) {
							fitContext.adjustParameters(smoothingWindow, operationalModeMask, upperFactor, lowerFactor, 0.5f, passCount, i, minCoverage);
						}
						if (resetEachPass) {
							fitContext.copyFrom(fitContext.currentSolution());
						}
					}
					// Applied only during the first two passes.
					if (i <= 2) {
						fitContext.scale(1.01f);
					}
					if (useTableUpdate) {
						fitContext.syncValues(strings[9], strings[20]);
					}
					fitContext.update();
				}
				// The per-pass report in the history shows the mean of the worker residuals.
				double residualSum = 0;
				for (SweepWorker ts : threads) {
					residualSum += ts.residual;
				}
				if (fitContext.getHistory()!=null) {
					final String batchReport = String.format(strings[7], i, residualSum/threads.size());
					fitContext.getHistory().addWithTimeNoSpace(batchReport);
				}
				fitContext.update();
			}
			// Called whether or not the run was cancelled.
			fitContext.finish();
			// Gather the workers' shot and receiver cells and map them back to table ids.
			if (cancelled==false) {
				// Cells from every worker go into shared batch maps, so a shot or receiver seen by
				// several workers is combined before the sums become means.
				for (SweepWorker ts : threads) {
					ts.collect(batchReceiverMap, ts.receiverStats);
					ts.collect(batchShotMap, ts.shotStats);
				}
				fitContext.shotStats = remapColumnValues(shotTable, strings[25], batchShotMap);
				fitContext.receiverStats = remapColumnValues(receiverTable, strings[27], batchReceiverMap);
				fitContext.copyFrom(fitContext.currentSolution());
				fitContext.publish();
			}
			// Copy the worker results back into the trace table column.
			if (cancelled==false) {
				// Only rows held by a worker get a result; every other row keeps the -9999 written
				// during selection.
				if (useAzimuthColumn) {
					try {
						for (SweepWorker ts : threads) {
							for (int k = 0; k < ts.traceCount; k++) {
								traceTable.putFloat(ts.traceRows[k], traceTableAzimuthOffsetColumnIndex, ts.traceResults[k]);
							}
						}
						traceTable.saveCurrentSection();
					}
					catch (Exception e) {
						throw e;
					}
				}
			}
			// Without a history, success is returned without logging the elapsed time.
			if (fitContext.getHistory()==null) {
				return true;
			}
			if (cancelled==false) {
				fitContext.getHistory().add(strings[24]);
				// Elapsed milliseconds are converted to whole seconds for the run-time message.
				final String timeString = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
				fitContext.getHistory().add(strings[23] + timeString);
			}
			else {
				fitContext.getHistory().add(strings[14]);
			}
			fitContext.getHistory().save();
			return true;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return false;
	}	
}
