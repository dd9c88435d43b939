/*
 * Runs a multi-round, multithreaded fit over seismic-style traces and writes the result into a
 * shared FitContext. The traces are first filtered by pick time, shot and receiver skip flags,
 * offset range and azimuth, with optional thinning of far traces. A counting pass sizes one
 * SweepWorker per thread, and a second pass deals the accepted traces out to those workers. Each
 * round copies the shared model into every worker, runs one TaskThread3 per worker, waits for
 * them, merges their models back and tightens the adjustment bounds. After the last round,
 * per-shot and per-receiver averages are published, and per-trace residuals can be written back
 * into the trace table.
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

/**
 * A parameterized task whose validate method performs the whole fit; the public fields are its
 * settings, and validate reads and sometimes overwrites them.
 */
public class ShotPatternTask extends ParameterizedItem
{
  /**
   * Number of SweepWorker instances, and of threads started in each round.
   */
  public int threadCount = 2;
  /**
   * Number of updating rounds; validate runs one extra final round that evaluates without
   * adjusting parameters.
   */
  public int roundCount = 10;
  /**
   * Exclusive upper bound on shot-receiver offset; a quarter of it is also the threshold above
   * which traces count as far when grouped.
   */
  public double maxRadius = 12000.0D;
  public double minRadius = 0.0D;
  /**
   * In the shown code this value is only written to the history log.
   */
  public double tolerance = 1000.0D;
  /**
   * Used as the adjustment window from round 6 onward.
   */
  public int stepCount = 3;
  /**
   * When set, each updating round copies the current solution back into the fit context.
   */
  public boolean recordEnabled = false;
  public String columnName = STRINGS[1];
  /**
   * Added to every pick before the minimum-pick test of 20.
   */
  public double bias = 0.0D;
  public FitContext fitContext;
  public boolean useAzimuth = false;
  public double minAzimuth = 0.0D;
  /**
   * Upper azimuth limit in radians, compared against atan2 of the shot-minus-receiver vector.
   */
  public double maxAzimuth = 0.7853981633974483D;
  /**
   * Reset to false by validate when the trace table lacks the residual column; when true,
   * residuals are reset and later written back per trace.
   */
  public boolean hasWeightColumn = false;
  /**
   * validate clamps this and windowHeight to at least 100.
   */
  public double windowWidth = 20000.0D;
  public double windowHeight = 200.0D;
  /**
   * Only honoured when groupCount is at least 2, unless the trace table is large enough to force
   * grouping.
   */
  public boolean grouped = false;
  public int groupCount = 1;
  /**
   * Enables loading of weight and value columns from tableName; cleared if that load fails.
   */
  public boolean refineEnabled = false;
  public String tableName = "";
  public String xColumn = "";
  public String yColumn = "";
  public String valueColumn = "";
  public String weightColumn = "";
  /**
   * Incremented by each constructor call while AppContext.controlFlag is nonzero.
   */
  public static int controlCounter;
  private static final String[] STRINGS;

  // Decodes the XOR-obfuscated string table.
  static
  {
    // Holds 32 entries, matching the highest index used, STRINGS[31].
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    STRINGS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        // The key cycles through five values by character position; for example, position 7 gives
        // 7 % 5 = 2 and uses key 80.
        switch (pos % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 80;
          break;
        case 3:
          key = 72;
          break;
        default:
          key = 42;
          break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      // Interning lets equal strings share one instance.
      STRINGS[index] = new String(chars).intern();
    }
  }

  /**
   * Sets the default item properties.
   */
  public ShotPatternTask()
  {
    this.visible = true;
    this.name = STRINGS[0];
    this.required = false;
    this.maxLength = 512;
    this.enabled = true;
    this.hidden = false;

    if (AppContext.controlFlag != 0) controlCounter += 1;
  }

  /**
   * Turns per-row accumulators into per-id averages. Each cell's key, a row index into table, is
   * replaced in place by that row's idColumnName value, and both sums are divided by count. For
   * example, count 4 with primarySum 10 gives a mean of 2.5, which becomes the cell's value. The
   * cells are re-keyed by id into a new map. The input cells are mutated, and any exception is
   * reported and yields null.
   */
  protected HashMap_Integers<CellValue> normalizeByColumn(Table_Abstract table, String idColumnName, HashMap_Integers<CellValue> stats)
  {
    try {
      HashMap_Integers byId = new HashMap_Integers();
      int idColumn = table.column_indexOfColumn(idColumnName);
      Iterator iterator = stats.getValues().iterator();
      while (iterator.hasNext()) {
        CellValue cell = (CellValue)iterator.next();
        cell.key = table.getInt(cell.key, idColumn);
        cell.primarySum /= cell.count;
        cell.secondarySum /= cell.count;
        cell.value = cell.primarySum;
        byId.put(cell, cell.key);
      }
      return byId;
    }
    catch (Exception exception) {
      ExceptionMonitor.add(exception);
    }return null;
  }

  @Override
  public boolean validate(ProgressListener listener)
  {
    try {
      AppContext appContext = AppContext.getInstance();

      long startTime = System.currentTimeMillis();
      // The weight and value columns are loaded from the same queried table; a failure disables
      // refinement for the rest of the run.
      if (this.refineEnabled) {
        try {
          DataSource dataSource = appContext.getDataSource();
          String sql = String.format(STRINGS[2], new Object[] { this.tableName });

          Table_Abstract pointTable = dataSource.query(this.tableName, sql, 1000000);

          this.fitContext.loadValues(STRINGS[9], pointTable, this.xColumn, this.yColumn, this.weightColumn);

          this.fitContext.loadValues(STRINGS[22], pointTable, this.xColumn, this.yColumn, this.valueColumn);
        }
        catch (Exception exception) {
          exception.printStackTrace();
          this.refineEnabled = false;
        }
      }

      // One more than the setting, so the final round only evaluates. For example, 10 gives 11
      // rounds, and only rounds 1 to 10 update parameters.
      int roundCount = this.roundCount + 1;

      ITraceTable traceTable = appContext.getDataset().traceTable();
      int shotColumn = traceTable.column_indexOfColumn(STRINGS[18]);

      int receiverColumn = traceTable.column_indexOfColumn(STRINGS[16]);

      int pickColumn = traceTable.column_indexOfColumn(this.columnName);

      Table_Abstract shotTable = appContext.shotTable();
      HashMap_Integer shotIndex = appContext.shotIndexMap();
      int shotXColumn = shotTable.column_indexOfColumn(STRINGS[5]);
      int shotYColumn = shotTable.column_indexOfColumn(STRINGS[26]);
      int shotZColumn = shotTable.column_indexOfColumn(STRINGS[30]);
      int shotSkipColumn = shotTable.column_indexOfColumn(STRINGS[11]);
      // -9999 marks a missing column; later code only uses the column when the index is >= 0.
      int optionalShotColumn = -9999;
      if (shotTable.column_exists(STRINGS[20]))
        optionalShotColumn = shotTable.column_indexOfColumn(STRINGS[20]);

      Table_Abstract receiverTable = appContext.receiverTable();
      HashMap_Integer receiverIndex = appContext.receiverIndexMap();
      int receiverXColumn = receiverTable.column_indexOfColumn(STRINGS[5]);
      int receiverYColumn = receiverTable.column_indexOfColumn(STRINGS[26]);
      int receiverZColumn = receiverTable.column_indexOfColumn(STRINGS[30]);
      int receiverSkipColumn = receiverTable.column_indexOfColumn(STRINGS[11]);

      AzimuthSelector azimuthSelector = new AzimuthSelector();
      azimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);
      this.hasWeightColumn = (this.hasWeightColumn) && (traceTable.column_exists(STRINGS[25]));
      this.windowWidth = Math.max(this.windowWidth, 100.0D);
      this.windowHeight = Math.max(this.windowHeight, 100.0D);

      int residualColumn = -9999;
      if (this.hasWeightColumn) {
        residualColumn = traceTable.column_indexOfColumn(STRINGS[25]);
      }

      listener.setStatus(String.format(STRINGS[12], new Object[0]));

      int traceCount = 0;
      int farCount = 0;

      // Tables over 2,000,000,000 rows force grouping. For example, 5,000,000,000 rows give at
      // least 1 + 2 = 3 groups.
      this.grouped = ((this.grouped) && (this.groupCount >= 2));

      if (traceTable.rowCount() > 2000000000L) {
        this.groupCount = Math.max(this.groupCount, 1 + (int)(traceTable.rowCount() / 2000000000L));
        this.grouped = true;
      }

      ArrayList workers = new ArrayList();
      SweepWorker worker = null;
      int workerFill = 0;
      int workerCapacity = 0;
      int workerIndex = 0;
      // With the default maxRadius of 12000, traces at offset 3000 or more count as far.
      double farOffset = this.maxRadius / 4.0D;

      // Pass 0 counts the usable traces to size the workers, pass 1 distributes them.
      for (int pass = 0; pass <= 1; pass++) {
        // In pass 1, traceCount is only incremented when a trace is assigned, so after the loop it
        // holds the number of distributed traces.
        traceCount = 0;

        for (long traceRow = 0L; traceRow < traceTable.rowCount(); traceRow += 1L)
        {
          if (this.cancelled) {
            break;
          }
          if (residualColumn >= 0)
          {
            // The residual is reset before any filtering, so rejected traces keep the -9999
            // marker.
            traceTable.putFloat(traceRow, residualColumn, -9999.0F);
          }
          int shotNumber = traceTable.getInt(traceRow, shotColumn);
          int receiverNumber = traceTable.getInt(traceRow, receiverColumn);

          if ((shotIndex.containsKey(shotNumber)) && (receiverIndex.containsKey(receiverNumber)))
          {
            int shotRow = shotIndex.get(shotNumber);

            int receiverRow = receiverIndex.get(receiverNumber);
            float pick = traceTable.getFloat(traceRow, pickColumn) + (float)this.bias;

            if ((pick >= 20.0F) && 
              (!shotTable.getBool(shotRow, shotSkipColumn)) && (!receiverTable.getBool(receiverRow, receiverSkipColumn)))
            {
              double shotX = shotTable.getDouble(shotRow, shotXColumn);
              double shotY = shotTable.getDouble(shotRow, shotYColumn);

              shotTable.getDouble(shotRow, shotZColumn);

              if (optionalShotColumn >= 0) {
                shotTable.getDouble(shotRow, optionalShotColumn);
              }

              double receiverX = receiverTable.getDouble(receiverRow, receiverXColumn);
              double receiverY = receiverTable.getDouble(receiverRow, receiverYColumn);

              receiverTable.getDouble(receiverRow, receiverZColumn);

              double dx = shotX - receiverX;
              double dy = shotY - receiverY;
              // The added 0.01 keeps the offset positive; coincident shot and receiver give 0.1
              // instead of 0.
              double offset = Math.sqrt(dx * dx + dy * dy + 0.01D);

              boolean accepted = true;

              if ((this.useAzimuth) && (offset > 0.0D))
                accepted = azimuthSelector.accept(Math.atan2(dy, dx));

              if ((accepted) && (offset > this.minRadius) && (offset < this.maxRadius))
              {
                boolean assign = false;
                // Only every groupCount-th far trace is kept; with groupCount 3, far traces 0, 3,
                // 6 and so on are used. farCount is not reset between passes.
                if ((this.grouped) && (offset >= farOffset)) {
                  // far traces are thinned out to every groupCount-th one
                  if (farCount % this.groupCount == 0) {
                    assign = pass == 1;
                    if (pass == 0) {
                      traceCount++;
                    }
                  }
                  farCount++;
                }
                else {
                  assign = pass == 1;
                  if (pass == 0) {
                    traceCount++;
                  }
                }

                if (assign)
                {
                  // Workers are filled one after another: once a worker reaches capacity it is
                  // flushed and the next one takes over.
                  worker.addTrace(pick, shotRow, receiverRow, traceRow);
                  workerFill++;
                  if (workerFill >= workerCapacity)
                  {
                    worker.flush();
                    workerIndex++;
                    // After the last worker, the index stops advancing, so any further traces go
                    // to the last worker.
                    if (workerIndex < this.threadCount) worker = (SweepWorker)workers.get(workerIndex);
                    workerFill = 0;
                  }
                  traceCount++;
                }
              }
            }
          }
        }
        if (pass == 1) {
          // Flushes the last, partially filled worker.
          if (workerFill >= 1) worker.flush();
        }
        if (pass == 0) {
          // The 20 extra slots give slack over an even split; for example, 1000 traces on 4
          // threads give a capacity of 270.
          workerCapacity = 20 + traceCount / this.threadCount;
          for (int index = 0; index < this.threadCount; index++) {
            workers.add(new SweepWorker(this, index, this.fitContext, workerCapacity));
          }
          workerIndex = 0;
          worker = (SweepWorker)workers.get(workerIndex);
        }
      }
      if (this.cancelled)
        return false;
      System.gc();
      System.gc();

      if (this.cancelled) {
        return false;
      }

      // The added 1 keeps the progress division away from zero when no trace was accepted.
      long totalTraces = 1L + (long)traceCount * roundCount;

      if (this.fitContext.getHistory() != null) {
        this.fitContext.getHistory().addWithTime(STRINGS[23]);
        this.fitContext.getHistory().add(STRINGS[19] + Double.toString(this.minRadius));
        this.fitContext.getHistory().add(STRINGS[29] + Double.toString(this.maxRadius));
        this.fitContext.getHistory().add(STRINGS[21] + Double.toString(this.tolerance));
        this.fitContext.getHistory().add(STRINGS[3] + Integer.toString(this.threadCount));
        this.fitContext.getHistory().add(STRINGS[31] + Integer.toString(this.stepCount));

        this.fitContext.getHistory().add(STRINGS[8] + this.columnName);

        if ((!this.grouped) || (this.groupCount <= 1)) this.fitContext.getHistory().add(STRINGS[13]); else {
          this.fitContext.getHistory().add(STRINGS[24] + Integer.toString(this.groupCount));
        }
      }

      HashMap_Integers shotStats = new HashMap_Integers();
      HashMap_Integers receiverStats = new HashMap_Integers();
      for (int round = 1; (round <= roundCount) && (!this.cancelled); round++)
      {
        listener.setStatus(String.format(STRINGS[14], new Object[] { Integer.valueOf(round), Integer.valueOf(roundCount) }));

        if (round == roundCount) {
          listener.setStatus(String.format(STRINGS[7], new Object[] { Integer.valueOf(round), Integer.valueOf(roundCount) }));
        }

        long lastReport = System.currentTimeMillis();
        Iterator workerIterator = workers.iterator();
        SweepWorker roundWorker;
        while (workerIterator.hasNext()) {
          roundWorker = (SweepWorker)workerIterator.next();
          roundWorker.pass = round;
          roundWorker.passCount = roundCount;
        }
        // Damping falls by 10 per round with a floor of 10: round 1 gives 90, and round 9 or later
        // gives 10.
        if (round < roundCount) {
          this.fitContext.preparePass();
          this.fitContext.dampingPercent = 100.0F - 10.0F * round;
          this.fitContext.dampingPercent = Math.max(this.fitContext.dampingPercent, 10.0F);
          if (this.refineEnabled) {
            this.fitContext.syncValues(STRINGS[22], STRINGS[9]);
          }
          workerIterator = workers.iterator();
          while (workerIterator.hasNext()) {
            roundWorker = (SweepWorker)workerIterator.next();

            // Each worker gets its own copy of the shared model, so threads never update
            // fitContext directly; their results are merged after all threads end.
            roundWorker.model.copyFrom(this.fitContext);
            roundWorker.model.preparePass();
            roundWorker.model.dampingPercent = this.fitContext.dampingPercent;
          }
        }
        // New thread objects are made each round, because a Java Thread can only be started once.
        ArrayList threads = new ArrayList();
        Iterator iterator = workers.iterator();
        while (iterator.hasNext()) {
          SweepWorker sweepWorker = (SweepWorker)iterator.next();
          threads.add(new TaskThread3(this, sweepWorker));
        }
        iterator = threads.iterator();
        while (iterator.hasNext()) {
          TaskThread3 thread = (TaskThread3)iterator.next();
          thread.start();
        }
        System.out.println(STRINGS[17]);

        iterator = threads.iterator();
        while (iterator.hasNext()) {
          TaskThread3 thread = (TaskThread3)iterator.next();
          if (!thread.isAlive()) {
            System.out.println(STRINGS[27]);
          }
        }
        // Wait for all worker threads, reporting progress about once a second.
        boolean running = true;
        // Polls every 100 ms until no thread is alive, and reports progress at most once a second
        // from the summed processedCount against totalTraces.
        while (running) {
          running = false;
          Iterator threadIterator = threads.iterator();
          while (threadIterator.hasNext()) {
            TaskThread3 thread = (TaskThread3)threadIterator.next();
            running = (running) || (thread.isAlive());
          }
          if (running)
            Thread.sleep(100L);
          long now = System.currentTimeMillis();
          if (now - lastReport > 1000L) {
            long processed = 0L;
            Iterator progressIterator = workers.iterator();
            while (progressIterator.hasNext()) {
              SweepWorker sweepWorker = (SweepWorker)progressIterator.next();
              processed += sweepWorker.processedCount;
            }
            listener.setProgress(100.0D * processed / totalTraces);
            lastReport = now;
          }
        }
        System.out.println(STRINGS[10]);
        if (round < roundCount) {
          // Merging only happens after every thread has finished, so no worker model changes while
          // it is read.
          Iterator mergeIterator = workers.iterator();
          while (mergeIterator.hasNext()) {
            SweepWorker sweepWorker = (SweepWorker)mergeIterator.next();
            sweepWorker.model.mergeInto(this.fitContext);
          }

          // The bounds tighten with the round. Round 1 uses ±4%, window 10, mode 1 and coverage
          // 20. Rounds 2 to 5 use ±1.5%, window 8 and coverage 15. Round 6 onward uses ±0.5%,
          // window stepCount, mode 0 and coverage 10.
          if (!this.cancelled) {
            float upper = 1.04F;
            float lower = 0.96F;
            float blend = 0.5F;
            int window = 10;
            int mode = 1;
            float minCoverage = 20.0F;

            if (round >= 2) {
              upper = 1.015F;
              lower = 0.985F;
              window = 8;
              minCoverage = 15.0F;
            }
            if (round >= 6) {
              blend = 0.5F;
              upper = 1.005F;
              lower = 0.995F;
              window = this.stepCount;
              mode = 0;
              minCoverage = 10.0F;
            }
            if (round < roundCount) {
              this.fitContext.adjustParameters(window, mode, upper, lower, blend, roundCount, round, minCoverage);
            }

            if (this.recordEnabled) this.fitContext.copyFrom(this.fitContext.currentSolution());
          }
          // The scale factor shrinks towards 1 over the rounds. With 11 rounds, round 1 gives
          // about 1.0137 and round 10 about 1.0023.
          this.fitContext.scale(1.015F - round * 0.013999939F / roundCount);
          if (this.refineEnabled) this.fitContext.syncValues(STRINGS[22], STRINGS[9]);
          this.fitContext.update();
        }
        // The residual logged each round is the mean of the workers' residuals, including the
        // final evaluation round.
        double residualSum = 0.0D;
        Iterator residualIterator = workers.iterator();
        while (residualIterator.hasNext()) {
          SweepWorker sweepWorker = (SweepWorker)residualIterator.next();
          residualSum += sweepWorker.residual;
        }
        if (this.fitContext.getHistory() != null) {
          this.fitContext.getHistory().addWithTimeNoSpace(String.format(STRINGS[15], new Object[] { Integer.valueOf(round), Double.valueOf(residualSum / workers.size()) }));
        }
        this.fitContext.update();
      }
      this.fitContext.finish();

      if (!this.cancelled)
      {
        // Per-worker statistics are collected into the shared maps, then averaged per shot and
        // receiver id through normalizeByColumn.
        Iterator statsIterator = workers.iterator();
        while (statsIterator.hasNext()) {
          SweepWorker sweepWorker = (SweepWorker)statsIterator.next();
          sweepWorker.collect(receiverStats, sweepWorker.receiverStats);
          sweepWorker.collect(shotStats, sweepWorker.shotStats);
        }
        this.fitContext.shotStats = normalizeByColumn(shotTable, STRINGS[18], shotStats);

        this.fitContext.receiverStats = normalizeByColumn(receiverTable, STRINGS[16], receiverStats);

        this.fitContext.copyFrom(this.fitContext.currentSolution());
        this.fitContext.publish();
      }

      if ((!this.cancelled) && (this.hasWeightColumn)) {
        try {
          for (int i = 0; i < workers.size(); i++)
          {
            SweepWorker sweepWorker = (SweepWorker)workers.get(i);
            for (int row = 0; row < sweepWorker.resultTable.rowCount(); row++) {
              int residual = sweepWorker.resultTable.getInt(row, sweepWorker.valueColumn);

              long block = sweepWorker.resultTable.getInt(row, sweepWorker.blockColumn);

              // The trace row is rebuilt as offset plus block times 1,000,000; for example, block
              // 3 with offset 42 gives row 3000042.
              traceTable.putFloat(sweepWorker.resultTable.getInt(row, sweepWorker.offsetColumn) + block * 1000000L, residualColumn, residual);
            }
          }
          traceTable.saveCurrentSection();
        }
        catch (Exception exception) {
          throw exception;
        }
      }

      // Without a history, validate returns true without logging completion or run time.
      if (this.fitContext.getHistory() == null) {
        return true;
      }
      if (!this.cancelled) {
        this.fitContext.getHistory().add(STRINGS[4]);
        // The elapsed milliseconds are converted to whole seconds for the message.
        this.fitContext.getHistory().add(STRINGS[28] + Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000));
      } else {
        this.fitContext.getHistory().add(STRINGS[6]);
      }
      this.fitContext.getHistory().save();
      return true;
    } catch (Exception exception) { ExceptionMonitor.add(exception); }
    return false;
  }
}
