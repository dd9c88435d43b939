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

public class ShotPatternTask extends ParameterizedItem
{
  public int threadCount = 2;
  public int roundCount = 10;
  public double maxRadius = 12000.0D;
  public double minRadius = 0.0D;
  public double tolerance = 1000.0D;
  public int stepCount = 3;
  public boolean recordEnabled = false;
  public String columnName = STRINGS[1];
  public double bias = 0.0D;
  public FitContext report;
  public boolean useAzimuth = false;
  public double minAzimuth = 0.0D;
  public double maxAzimuth = 0.7853981633974483D;
  public boolean hasWeightColumn = false;
  public double windowWidth = 20000.0D;
  public double windowHeight = 200.0D;
  public boolean grouped = false;
  public int groupCount = 1;
  public boolean refineEnabled = false;
  public String tableName = "";
  public String keyColumn = "";
  public String groupColumn = "";
  public String valueColumn = "";
  public String weightColumn = "";
  public static int controlCounter;
  private static final String[] STRINGS;

  // Decodes the XOR-obfuscated string table.
  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    STRINGS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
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
      STRINGS[index] = new String(chars).intern();
    }
  }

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
  public boolean validate(ProgressListener paramProgressListener)
  {
    try {
      AppContext localAppContext = AppContext.getInstance();

      long startTime = System.currentTimeMillis();
      if (this.refineEnabled) {
        try {
          DataSource localDataSource = localAppContext.getDataSource();
          String str1 = String.format(STRINGS[2], new Object[] { this.tableName });

          Table_Abstract localTable_Abstract3 = localDataSource.query(this.tableName, str1, 1000000);

          this.report.loadValues(STRINGS[9], localTable_Abstract3, this.keyColumn, this.groupColumn, this.weightColumn);

          this.report.loadValues(STRINGS[22], localTable_Abstract3, this.keyColumn, this.groupColumn, this.valueColumn);
        }
        catch (Exception localException1) {
          localException1.printStackTrace();
          this.refineEnabled = false;
        }
      }

      int roundCount = this.roundCount + 1;

      ITraceTable localTraceTable = localAppContext.getDataset().traceTable();
      int shotColumn = localTraceTable.column_indexOfColumn(STRINGS[18]);

      int receiverColumn = localTraceTable.column_indexOfColumn(STRINGS[16]);

      int i3 = localTraceTable.column_indexOfColumn(this.columnName);

      Table_Abstract shotTable = localAppContext.shotTable();
      HashMap_Integer shotIndex = localAppContext.shotIndexMap();
      int shotXColumn = shotTable.column_indexOfColumn(STRINGS[5]);
      int shotYColumn = shotTable.column_indexOfColumn(STRINGS[26]);
      int i6 = shotTable.column_indexOfColumn(STRINGS[30]);
      int i7 = shotTable.column_indexOfColumn(STRINGS[11]);
      int i8 = -9999;
      if (shotTable.column_exists(STRINGS[20]))
        i8 = shotTable.column_indexOfColumn(STRINGS[20]);

      Table_Abstract receiverTable = localAppContext.receiverTable();
      HashMap_Integer receiverIndex = localAppContext.receiverIndexMap();
      int receiverXColumn = receiverTable.column_indexOfColumn(STRINGS[5]);
      int receiverYColumn = receiverTable.column_indexOfColumn(STRINGS[26]);
      int i13 = receiverTable.column_indexOfColumn(STRINGS[30]);
      int i14 = receiverTable.column_indexOfColumn(STRINGS[11]);

      AzimuthSelector localAzimuthSelector = new AzimuthSelector();
      localAzimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);
      this.hasWeightColumn = (this.hasWeightColumn) && (localTraceTable.column_exists(STRINGS[25]));
      this.windowWidth = Math.max(this.windowWidth, 100.0D);
      this.windowHeight = Math.max(this.windowHeight, 100.0D);

      int i17 = -9999;
      if (this.hasWeightColumn) {
        i17 = localTraceTable.column_indexOfColumn(STRINGS[25]);
      }

      paramProgressListener.setStatus(String.format(STRINGS[12], new Object[0]));

      int k = 0;
      int i26 = 0;

      this.grouped = ((this.grouped) && (this.groupCount >= 2));

      if (localTraceTable.rowCount() > 2000000000L) {
        int i18 = 1 + (int)(localTraceTable.rowCount() / 2000000000L);

        this.groupCount = Math.max(this.groupCount, i18);
        this.grouped = true;
      }

      ArrayList localArrayList = new ArrayList();
      SweepWorker localSweepWorker = null;
      int j = 0;
      int m = 0;
      int n = 0;
      double d1 = this.maxRadius / 4.0D;

      // Pass 0 counts the usable traces to size the workers, pass 1 distributes them.
      for (int i20 = 0; i20 <= 1; i20++) {
        k = 0;

        for (long l4 = 0L; l4 < localTraceTable.rowCount(); l4 += 1L)
        {
          if (this.cancelled) {
            break;
          }
          if (i17 >= 0)
          {
            localTraceTable.putFloat(l4, i17, -9999.0F);
          }
          int shotNumber = localTraceTable.getInt(l4, shotColumn);
          int receiverNumber = localTraceTable.getInt(l4, receiverColumn);

          if ((shotIndex.containsKey(shotNumber)) && (receiverIndex.containsKey(receiverNumber)))
          {
            int shotRow = shotIndex.get(shotNumber);

            int receiverRow = receiverIndex.get(receiverNumber);
            float pick = localTraceTable.getFloat(l4, i3) + (float)this.bias;

            if ((pick >= 20.0F) && 
              (!shotTable.getBool(shotRow, i7)) && (!receiverTable.getBool(receiverRow, i14)))
            {
              double shotX = shotTable.getDouble(shotRow, shotXColumn);
              double shotY = shotTable.getDouble(shotRow, shotYColumn);

              shotTable.getDouble(shotRow, i6);

              if (i8 >= 0) {
                shotTable.getDouble(shotRow, i8);
              }

              double receiverX = receiverTable.getDouble(receiverRow, receiverXColumn);
              double receiverY = receiverTable.getDouble(receiverRow, receiverYColumn);

              receiverTable.getDouble(receiverRow, i13);

              double dx = shotX - receiverX;
              double dy = shotY - receiverY;
              double offset = Math.sqrt(dx * dx + dy * dy + 0.01D);

              boolean bool1 = true;

              if ((this.useAzimuth) && (offset > 0.0D))
                bool1 = localAzimuthSelector.accept(Math.atan2(dy, dx));

              if ((bool1) && (offset > this.minRadius) && (offset < this.maxRadius))
              {
                boolean bool2 = false;
                if ((this.grouped) && (offset >= d1)) {
                  // far traces are thinned out to every groupCount-th one
                  if (i26 % this.groupCount == 0) {
                    bool2 = i20 == 1;
                    if (i20 == 0) {
                      k++;
                    }
                  }
                  i26++;
                }
                else {
                  bool2 = i20 == 1;
                  if (i20 == 0) {
                    k++;
                  }
                }

                if (bool2)
                {
                  localSweepWorker.addTrace(pick, shotRow, receiverRow, l4);
                  j++;
                  if (j >= m)
                  {
                    localSweepWorker.flush();
                    n++;
                    if (n < this.threadCount) localSweepWorker = (SweepWorker)localArrayList.get(n);
                    j = 0;
                  }
                  k++;
                }
              }
            }
          }
        }
        if (i20 == 1) {
          if (j >= 1) localSweepWorker.flush();
        }
        if (i20 == 0) {
          m = 20 + k / this.threadCount;
          for (int i19 = 0; i19 < this.threadCount; i19++) {
            SweepWorker localSweepWorker2 = new SweepWorker(this, i19, this.report, m);
            localArrayList.add(localSweepWorker2);
          }
          n = 0;
          localSweepWorker = (SweepWorker)localArrayList.get(n);
        }
      }
      if (this.cancelled)
        return false;
      System.gc();
      System.gc();

      if (this.cancelled) {
        return false;
      }

      long l2 = 1L + (long)k * roundCount;

      if (this.report.getHistory() != null) {
        this.report.getHistory().addWithTime(STRINGS[23]);
        this.report.getHistory().add(STRINGS[19] + Double.toString(this.minRadius));
        this.report.getHistory().add(STRINGS[29] + Double.toString(this.maxRadius));
        this.report.getHistory().add(STRINGS[21] + Double.toString(this.tolerance));
        this.report.getHistory().add(STRINGS[3] + Integer.toString(this.threadCount));
        this.report.getHistory().add(STRINGS[31] + Integer.toString(this.stepCount));

        this.report.getHistory().add(STRINGS[8] + this.columnName);

        if ((!this.grouped) || (this.groupCount <= 1)) this.report.getHistory().add(STRINGS[13]); else {
          this.report.getHistory().add(STRINGS[24] + Integer.toString(this.groupCount));
        }
      }

      HashMap_Integers localHashMap_Integers1 = new HashMap_Integers();
      HashMap_Integers localHashMap_Integers2 = new HashMap_Integers();
      for (int round = 1; (round <= roundCount) && (!this.cancelled); round++)
      {
        paramProgressListener.setStatus(String.format(STRINGS[14], new Object[] { Integer.valueOf(round), Integer.valueOf(roundCount) }));

        if (round == roundCount) {
          paramProgressListener.setStatus(String.format(STRINGS[7], new Object[] { Integer.valueOf(round), Integer.valueOf(roundCount) }));
        }

        long l5 = System.currentTimeMillis();
        Iterator localIterator1 = localArrayList.iterator();
        SweepWorker localSweepWorker1;
        while (localIterator1.hasNext()) {
          localSweepWorker1 = (SweepWorker)localIterator1.next();
          localSweepWorker1.pass = round;
          localSweepWorker1.passCount = roundCount;
        }
        if (round < roundCount) {
          this.report.preparePass();
          this.report.dampingPercent = 100.0F - 10.0F * round;
          this.report.dampingPercent = Math.max(this.report.dampingPercent, 10.0F);
          if (this.refineEnabled) {
            this.report.syncValues(STRINGS[22], STRINGS[9]);
          }
          localIterator1 = localArrayList.iterator();
          while (localIterator1.hasNext()) {
            localSweepWorker1 = (SweepWorker)localIterator1.next();

            localSweepWorker1.model.copyFrom(this.report);
            localSweepWorker1.model.preparePass();
            localSweepWorker1.model.dampingPercent = this.report.dampingPercent;
          }
        }
        ArrayList localArrayList2 = new ArrayList();
        Iterator localIterator2 = localArrayList.iterator();
        while (localIterator2.hasNext()) {
          SweepWorker localSweepWorker3 = (SweepWorker)localIterator2.next();
          localArrayList2.add(new TaskThread3(this, localSweepWorker3));
        }
        localIterator2 = localArrayList2.iterator();
        while (localIterator2.hasNext()) {
          TaskThread3 localTaskThread3 = (TaskThread3)localIterator2.next();
          localTaskThread3.start();
        }
        System.out.println(STRINGS[17]);

        localIterator2 = localArrayList2.iterator();
        while (localIterator2.hasNext()) {
          TaskThread3 localTaskThread3 = (TaskThread3)localIterator2.next();
          if (!localTaskThread3.isAlive()) {
            System.out.println(STRINGS[27]);
          }
        }
        // Wait for all worker threads, reporting progress about once a second.
        boolean bool4 = true;
        while (bool4) {
          bool4 = false;
          Iterator localIterator3 = localArrayList2.iterator();
          while (localIterator3.hasNext()) {
            TaskThread3 localTaskThread3 = (TaskThread3)localIterator3.next();
            bool4 = (bool4) || (localTaskThread3.isAlive());
          }
          if (bool4)
            Thread.sleep(100L);
          long l6 = System.currentTimeMillis();
          long l7 = l6 - l5;
          if (l7 > 1000L) {
            long l9 = 0L;
            Iterator localIterator4 = localArrayList.iterator();
            while (localIterator4.hasNext()) {
              SweepWorker localSweepWorker4 = (SweepWorker)localIterator4.next();
              l9 += localSweepWorker4.processedCount;
            }
            paramProgressListener.setProgress(100.0D * l9 / l2);
            l5 = l6;
          }
        }
        System.out.println(STRINGS[10]);
        if (round < roundCount) {
          Iterator localIterator5 = localArrayList.iterator();
          while (localIterator5.hasNext()) {
            SweepWorker localSweepWorker6 = (SweepWorker)localIterator5.next();
            localSweepWorker6.model.mergeInto(this.report);
          }

          if (!this.cancelled) {
            float f3 = 1.04F;
            float f4 = 0.96F;
            float f5 = 0.5F;
            int i18 = 10;
            int i19 = 1;
            float f6 = 20.0F;

            if (round >= 2) {
              f3 = 1.015F;
              f4 = 0.985F;
              i18 = 8;
              f6 = 15.0F;
            }
            if (round >= 6) {
              f5 = 0.5F;
              f3 = 1.005F;
              f4 = 0.995F;
              i18 = this.stepCount;
              i19 = 0;
              f6 = 10.0F;
            }
            if (round < roundCount) {
              this.report.adjustParameters(i18, i19, f3, f4, f5, roundCount, round, f6);
            }

            if (this.recordEnabled) this.report.copyFrom(this.report.currentSolution());
          }
          float f2 = 1.015F - round * 0.013999939F / roundCount;
          this.report.scale(f2);
          if (this.refineEnabled) this.report.syncValues(STRINGS[22], STRINGS[9]);
          this.report.update();
        }
        double d11 = 0.0D;
        Iterator localIterator6 = localArrayList.iterator();
        while (localIterator6.hasNext()) {
          SweepWorker localSweepWorker5 = (SweepWorker)localIterator6.next();
          d11 += localSweepWorker5.residual;
        }
        if (this.report.getHistory() != null) {
          String str3 = String.format(STRINGS[15], new Object[] { Integer.valueOf(round), Double.valueOf(d11 / localArrayList.size()) });

          this.report.getHistory().addWithTimeNoSpace(str3);
        }
        this.report.update();
      }
      this.report.finish();

      if (!this.cancelled)
      {
        Iterator localIterator7 = localArrayList.iterator();
        while (localIterator7.hasNext()) {
          SweepWorker localSweepWorker7 = (SweepWorker)localIterator7.next();
          localSweepWorker7.collect(localHashMap_Integers2, localSweepWorker7.receiverStats);
          localSweepWorker7.collect(localHashMap_Integers1, localSweepWorker7.shotStats);
        }
        this.report.shotStats = normalizeByColumn(shotTable, STRINGS[18], localHashMap_Integers1);

        this.report.receiverStats = normalizeByColumn(receiverTable, STRINGS[16], localHashMap_Integers2);

        this.report.copyFrom(this.report.currentSolution());
        this.report.publish();
      }

      if ((!this.cancelled) && (this.hasWeightColumn)) {
        try {
          for (int i11 = 0; i11 < localArrayList.size(); i11++)
          {
            SweepWorker localSweepWorker8 = (SweepWorker)localArrayList.get(i11);
            for (int i27 = 0; i27 < localSweepWorker8.resultTable.rowCount(); i27++) {
              int i28 = localSweepWorker8.resultTable.getInt(i27, localSweepWorker8.valueColumn);

              long l8 = localSweepWorker8.resultTable.getInt(i27, localSweepWorker8.blockColumn);

              localTraceTable.putFloat(localSweepWorker8.resultTable.getInt(i27, localSweepWorker8.offsetColumn) + l8 * 1000000L, i17, i28);
            }
          }
          localTraceTable.saveCurrentSection();
        }
        catch (Exception localException3) {
          throw localException3;
        }
      }

      if (this.report.getHistory() == null) {
        return true;
      }
      if (!this.cancelled) {
        this.report.getHistory().add(STRINGS[4]);
        String str4 = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
        this.report.getHistory().add(STRINGS[28] + str4);
      } else {
        this.report.getHistory().add(STRINGS[6]);
      }
      this.report.getHistory().save();
      return true;
    } catch (Exception localException2) { ExceptionMonitor.add(localException2); }
    return false;
  }
}
