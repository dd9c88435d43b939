/*
 * Builds a per-trace geometry table from the input trace dataset. generateTraces refreshes the
 * estimator tables, sets elementCount from the sector count and calls buildGeometry to create the
 * shot and receiver element sets and the ray grid. It then pairs each input trace with its shot
 * and receiver, derives the midpoint, offset distance, azimuth and sector, and streams qualifying
 * rows to an on-disk trace table in batches. applyOffsets and updateSimulation work on the shots
 * and receivers sets, so one of those two methods must have run first; traceAllRays smooths
 * elevation arrays in place through its own temporary grid.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;

/**
 * Keeps all working state in public fields, so the column indices and element sets left by the
 * latest generateTraces run are what later callers and methods see.
 */
public class ShotTraceGenerator {

    /**
     * Set from the estimator's sector count in generateTraces; element loops run 1-based from 1 to
     * elementCount inclusive.
     */
    public int elementCount;

    /**
     * Indexed by sector number; only sectors 1 to 19 are updated, because generateTraces requires
     * sector < length.
     */
    public double maxDistances[] = new double[20];
    public double minDistances[] = new double[20];

    public String outputDir;

    public ProgressListener progress;

    public ElementSet shots;
    public ElementSet receivers;
    public TraceTable traceOutput;
    public int sourceColumn;
    public int sectorColumn;
    public int bucketColumn;
    public int midXColumn;
    public int midYColumn;
    public int distanceColumn;
    public int angleColumn;
    public int shotColumn;
    public int receiverColumn;
    /**
     * Used with indices 1..elementCount; generateTraces replaces it with an array of elementCount
     * + 1 slots, so the initial size of 10 sets no limit.
     */
    public int channelColumns[] = new int[10];
    public int traceRowColumn;
    public int amplitudeColumn;
    /**
     * Built by buildGeometry on a cloned survey conversion whose bin size comes from the estimator
     * threshold.
     */
    public SurveyGrid rayGrid;

    /**
     * Text constants used as column names, the output table name and console message prefixes,
     * filled once by the static initializer below.
     */
    private static final String strings[];

    static {
        // decode the string table
        String encoded[] = {
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", ""
        };
        // Each character is XOR-ed with one of five key values chosen by its position modulo 5,
        // and each result is interned so equal names share one instance.
        String temp[] = new String[encoded.length];
        for (int position = 0; position < encoded.length; position++) {
            char[] ciphered = encoded[position].toCharArray();
            for (int i = 0, n = ciphered.length; i < n; i++) {
                int cipher;
                switch (i % 5) {
                case 0:
                    cipher = 30;
                    break;
                case 1:
                    cipher = 71;
                    break;
                case 2:
                    cipher = 32;
                    break;
                case 3:
                    cipher = 109;
                    break;
                default:
                    cipher = 91;
                    break;
                }
                ciphered[i] = (char) (ciphered[i] ^ cipher);
            }
            temp[position] = new String(ciphered).intern();
        }
        strings = temp;
    }

    /**
     * Needs elementCount set beforehand, since both element sets are sized by it. Shots and
     * receivers always get the same range limit: 10000 when extended range is on, otherwise 1600.
     * The square bin side equals the estimator threshold and is set on a clone of the context
     * conversion; the range finder is prepared after the bin size because it uses the binned
     * survey. Failures are recorded with the monitor and rethrown.
     */
    protected void buildGeometry() throws Exception {
        try {
            AppContext context = AppContext.getInstance();

            shots = new ElementSet(context.shotTable(), context.shotParameters(), elementCount);
            receivers = new ElementSet(context.receiverTable(), context.receiverParameters(), elementCount);
            if (context.useExtendedRange()) {
                receivers.rangeLimit = 10000.0;
                shots.rangeLimit = 10000.0;
            } else {
                receivers.rangeLimit = 1600.0;
                shots.rangeLimit = 1600.0;
            }

            AppContext.getInstance();
            Grid3D_Conversion survey = context.getConversion().clone();
            StaticShiftEstimator sse = AppContext.getEstimator();
            double dx = sse.getThreshold();
            survey.setBinSize(dx, dx);
            survey.prepareRangeFinder();
            Config3.configure(survey);
            rayGrid = new SurveyGrid(survey);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw (e);
        }
    }  //end buildGeometry

    /**
     * For each element, halves the difference of the shot and receiver mean delays and prints it;
     * only when apply is true are the halves applied with opposite signs. Example: shot mean 12
     * and receiver mean 8 give avgZ = (12 - 8) / 2 = 2, so shots get an offset of -2 and receivers
     * +2. Exceptions are recorded but not rethrown, so callers are not told about failures.
     */
    public void applyOffsets(boolean apply) {
        try {
            for (int i = 1; i <= elementCount; i++) {

                double avgZ = (shots.getMeanDelay(i) - receivers.getMeanDelay(i)) / 2.0;

                System.out.println(strings[17] + avgZ);

                if (apply) {
                    shots.applyOffset(i, -avgZ);
                    receivers.applyOffset(i, avgZ);
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    } //end applyOffsets

    /**
     * Refreshes both element sets against the estimator. Afterwards it adjusts the delay-time and
     * velocity tables and marks both sets dirty for whichever kind changed, so they pick up the
     * new tables later. Failures are recorded and rethrown.
     */
    public void updateSimulation(boolean dryRuns) throws Exception {
        try {
            AppContext context = AppContext.getInstance();
            StaticShiftEstimator sse = AppContext.getEstimator();
            // Shots are updated only on a non-dry run, while receivers are updated on every call.
            if (dryRuns == false) {
                shots.update(dryRuns);
            }
            receivers.update(dryRuns);
            boolean timesChanged = sse.adjustDelayTimeTables();
            if (timesChanged) {
                shots.delayTimesDirty = true;
                receivers.delayTimesDirty = true;
            }
            boolean speedsChanged = sse.adjustVelocityTables();
            if (speedsChanged) {
                shots.velocitiesDirty = true;
                receivers.velocitiesDirty = true;
            }
            // On a dry run, Config3.apply is called once per element with both time tables and
            // that element's wave value from Pecos.
            if (dryRuns) {
                Config3 columnAdder = new Config3();
                for (int i = 1; i <= elementCount; i++) {
                    columnAdder.apply(receivers.timeTable, shots.timeTable,
                                                 Pecos.getConvWave_DT(i));
                }
            }
            // Modifications go to shots before receivers, and the context refresh comes last so it
            // sees both.
            shots.applyModifications(sse.modified, dryRuns);
            receivers.applyModifications(sse.modified, dryRuns);
            context.refresh();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    } //end updateSimulation

    /**
     * Builds a temporary grid with cells one tenth of cellSize, adds every shot and receiver point
     * with its elevation, smooths the grid and overwrites shotZ and receiverZ in place with the
     * values interpolated at each point's X and Y. Each Y and Z array must be at least as long as
     * its X array. A null X array skips that group, and when both are null the grid is left empty
     * and no array changes. Failures are recorded and rethrown.
     */
    public void traceAllRays(double cellSize, double shotX[], double shotY[],
                             double shotZ[], double receiverX[], double receiverY[],
                             double receiverZ[]) throws Exception {
        try {
            AppContext context = AppContext.getInstance();
            SurveyGrid tmpGrid = context.createGrid(0.1 * cellSize,
                                                                        0.1 * cellSize,
                                                                        0.1 * cellSize);
            tmpGrid.clear();
            tmpGrid.initialize();
            if ((shotX != null) || (receiverX != null)) {
                if (shotX != null) {
                    for (int i = 0; i < shotX.length; i++) {
                        tmpGrid.addPoint(shotX[i],
                                                    shotY[i],
                                                    (float) shotZ[i], 0.0F);
                    }
                }
                if (receiverX != null) {
                    for (int i = 0; i < receiverX.length; i++) {
                        tmpGrid.addPoint(receiverX[i],
                                                    receiverY[i],
                                                    (float) receiverZ[i], 0.0F);
                    }
                }

                // Smoothing must run after all points are added and before interpolation, so each
                // returned elevation reflects its neighbours rather than only its own input value.
                tmpGrid.smooth(10);
                if (shotX != null) {
                    for (int i = 0; i < shotX.length; i++) {
                        shotZ[i] = tmpGrid.interpolate(shotX[i],
                                                               shotY[i]);
                    }
                }
                if (receiverX != null) {
                    for (int i = 0; i < receiverX.length; i++) {
                        receiverZ[i] = tmpGrid.
                                       interpolate(receiverX[i],
                                                               receiverY[i]);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /**
     * Exceptions are recorded with the monitor and swallowed, so a failure shows up only there.
     * progress must be non-null.
     */
    public void generateTraces(String nuOutputDir, boolean includeAll) {
        try {
            outputDir = nuOutputDir;
            progress.setProgress(0.0D);
            progress.setMessage(strings[16]);

            AppContext context = AppContext.getInstance();
            context.refresh();

            StaticShiftEstimator sse = AppContext.getEstimator();
            // The tables are adjusted before elementCount is read and buildGeometry is called,
            // since the element sets are sized by that count.
            sse.adjustDelayTimeTables();
            sse.adjustVelocityTables();
            elementCount = sse.getParams().getSectorCount();

            buildGeometry();

            for (int i = 0; i < minDistances.length; i++) {
                // Minimums start at Double.MAX_VALUE so that the first distance in a sector
                // replaces them.
                minDistances[i] = Double.MAX_VALUE;
                maxDistances[i] = Double.MIN_VALUE;
            }
            // Sized elementCount + 1 so that index elementCount is valid; -9999 marks a slot with
            // no column assigned yet.
            channelColumns = new int[elementCount + 1];
            for (int i = 0; i < channelColumns.length; i++) {
                channelColumns[i] = -9999;
            }

            ITraceTable inputTraces = context.getDataset().traceTable();
            // Rows are staged in memory, and the order of the column appends below fixes the
            // column layout of the on-disk table.
            Table_Abstract temp = new Table_Memory();

            sourceColumn = temp.column_append(strings[2],
                DataType.Int);
            sectorColumn = temp.column_append(strings[13],
                DataType.Int);
            bucketColumn = temp.column_append(strings[9],
                DataType.Int);
            midXColumn = temp.column_append(strings[0],
                DataType.Int);
            midYColumn = temp.column_append(strings[5],
                DataType.Int);
            shotColumn = temp.column_append(strings[12],
                DataType.Int);
            receiverColumn = temp.column_append(strings[10],
                DataType.Int);
            traceRowColumn = temp.column_append(strings[15],
                DataType.Int);
            amplitudeColumn = temp.column_append(strings[8],
                DataType.Float);
            // One float column per element, named with a prefix followed by the element number;
            // for example, element 3 gets the prefix plus "3".
            for (int i = 1; i <= elementCount; i++) {
                String str = strings[11];
                str += Integer.toString(i);
                channelColumns[i] = temp.column_append(str,
                    DataType.Float);
            }
            distanceColumn = temp.column_append(strings[1],
                DataType.Float);
            angleColumn = temp.column_append(strings[7],
                DataType.Float);

            // The subdirectory is created under outputDir if absent, and the staged table serves
            // as the column template for the new trace table.
            String subDirName = Tools_FileSystem.
                                confirmSubDirectoryExists(outputDir, strings[6]);
            traceOutput = new TraceTable(subDirName,
                                                               strings[6],
                                                               temp,
                                                               4);
            SectorLocator sectors = sse.getParams();

            // The source and amplitude columns are optional and resolve to -9999 when absent;
            // later checks for >= 0 treat that as missing. The shot and receiver columns are
            // looked up without any existence check.
            int inputSourceCol = inputTraces.column_exists(strings[2]) ?
                                 inputTraces.column_indexOfColumn(strings[2])
                                 : -9999;
            int inputAmplitudeCol = inputTraces.column_exists(strings[8]) ?
                                    inputTraces.column_indexOfColumn(strings[8])
                                    : -9999;
            int inputShotCol = inputTraces.column_indexOfColumn(strings[14]);
            int inputReceiverCol = inputTraces.column_indexOfColumn(strings[4]);

            int omitted = 0;
            for (int inputRow = 0; inputRow < inputTraces.rowCount();
                                   inputRow++) {
                int shotNum = inputTraces.getInt(inputRow,
                                                          inputShotCol);
                int receiverNum = inputTraces.getInt(inputRow,
                        inputReceiverCol);

                // Traces whose shot or receiver number is not in the element sets are counted as
                // omitted, and the total is printed after the loop.
                boolean skipShot = (shots.indexByNumber.containsKey(shotNum) == false) ||
                                   (receivers.indexByNumber.containsKey(receiverNum) == false);

                if (skipShot) {
                    omitted += 1;
                } else {
                    int i = shots.indexByNumber.get(shotNum);
                    int j = receivers.indexByNumber.get(receiverNum);

                    boolean shotGood = !shots.rejected[i];
                    boolean receiverGood = !receivers.rejected[j];

                    boolean hasSource = (inputSourceCol >= 0) ?
                                        inputTraces.getInt(inputRow,
                            inputSourceCol) != 0 : false;

                    // rays counts how many of these hold: shot not rejected, receiver not
                    // rejected, source flag set. Its range is 0 to 3. For example, an accepted
                    // shot with a rejected receiver and the source flag set gives 2.
                    int rays = 0;
                    if (shotGood) {
                        rays += 1;
                    }
                    if (receiverGood) {
                        rays += 1;
                    }
                    if (hasSource) {
                        rays += 1;
                    }

                    double recX = receivers.x[j];
                    double recY = receivers.y[j];
                    double shotX = shots.x[i];
                    double shotY = shots.y[i];

                    // Example: shot (0,0) and receiver (30,40) give midpoint (15,20), distance
                    // sqrt(900 + 1600 + 1e-20) = 50 and angle atan2(40,30) ≈ 0.927 rad. When
                    // distance is at most 1e-5 the angle is forced to 0, because the two points
                    // coincide and no direction exists.
                    double midX = (recX + shotX) * 0.5;
                    double midY = (recY + shotY) * 0.5;
                    double distance = (recX - shotX) * (recX - shotX) +
                                      (recY - shotY) * (recY - shotY);
                    distance = Math.sqrt(distance + 1.0E-20D);
                    double angle = (distance > 1.0E-5D) ?
                                   Math.atan2(recY - shotY,
                                              recX - shotX) : 0.0D;
                    int sector = sectors.locate(midX, midY,
                                                         distance);
                    // Only sectors 1 to 19 count as in range, and only they update the per-sector
                    // distance limits.
                    boolean inRange = false;
                    if ((sector >= 1) && (sector < minDistances.length)) {
                        inRange = true;
                        minDistances[sector] = Math.min(minDistances[sector],
                                                        distance);
                        maxDistances[sector] = Math.max(maxDistances[sector],
                                                        distance);
                    }

                    // With no amplitude column every trace counts as good; otherwise the
                    // amplitude, read as an int, must exceed -200.
                    boolean good = (inputAmplitudeCol >= 0) ?
                                   inputTraces.getInt(inputRow,
                            inputAmplitudeCol) > -200.0F : true;

                    // includeAll keeps every matched trace whatever its sector or amplitude;
                    // otherwise the trace must be both in range and good. The shot and receiver
                    // columns store the set indices i and j, not the input numbers, and the
                    // midpoint is truncated to int.
                    if (includeAll || (inRange && good)) {
                        int row = temp.row_increment();
                        temp.putInt(row, traceRowColumn,
                                                 inputRow);
                        temp.putInt(row, sourceColumn,
                                                 rays);
                        temp.putInt(row, sectorColumn, sector);
                        // -9999 is the default amplitude for inputs with no amplitude column; it
                        // is overwritten when that column exists.
                        temp.putFloat(row, amplitudeColumn,
                                                  -9999.0F);
                        if (inputAmplitudeCol >= 0) {
                            temp.putFloat(row, amplitudeColumn,
                                                      inputTraces.
                                                      getFloat(inputRow,
                                    inputAmplitudeCol));
                        }

                        temp.putFloat(row, distanceColumn,
                                                  (float) distance);
                        temp.putFloat(row, angleColumn,
                                                  (float) angle);
                        temp.putInt(row, shotColumn, i);
                        temp.putInt(row, receiverColumn,
                                                 j);
                        temp.putInt(row, midXColumn,
                                                 (int) midX);
                        temp.putInt(row, midYColumn,
                                                 (int) midY);

                        // Flushing once more than 50000 rows are staged bounds memory use.
                        // Progress is the share of input rows read so far; for example, row 25000
                        // of 100000 gives 25.
                        if (temp.row_count() > 50000) {
                            traceOutput.appendTable(temp);
                            temp.row_clear(false);

                            double completed = 100.0 * inputRow /
                                               inputTraces.rowCount();
                            progress.setProgress(completed);
                        }
                    }
                }
            } //end for inputRow
            System.out.println(strings[3] +
                                            omitted);

            // The remaining rows must be flushed before finishedAppending, or they would not be
            // written.
            if (temp.row_count() > 0) {
                traceOutput.appendTable(temp);
                temp.row_clear(false);
            }

            // The finished table is closed and then reopened from disk by directory and name, and
            // the column fields are re-resolved against the stored layout so later readers use its
            // indices.
            traceOutput.finishedAppending(null);
            traceOutput = null;
            traceOutput = new TraceTable(subDirName,
                                                               strings[6]);

            sectorColumn = traceOutput.column_indexOfColumn(
                    strings[13]);
            bucketColumn = traceOutput.column_indexOfColumn(
                    strings[9]);
            midXColumn = traceOutput.column_indexOfColumn(
                    strings[0]);
            midYColumn = traceOutput.column_indexOfColumn(
                    strings[5]);
            shotColumn = traceOutput.column_indexOfColumn(
                    strings[12]);
            receiverColumn = traceOutput.column_indexOfColumn(
                    strings[10]);

            for (int i = 1; i <= elementCount; i++) {
                String str = strings[11];
                str += Integer.toString(i);
                channelColumns[i] = traceOutput.column_indexOfColumn(str);
            }
            distanceColumn = traceOutput.column_indexOfColumn(
                    strings[1]);
            angleColumn = traceOutput.column_indexOfColumn(
                    strings[7]);

            // Progress is reset to zero only on success; on an exception the last value remains.
            progress.setProgress(0.0D);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }  // end generateTraces

}  // end class ShotTraceGenerator
