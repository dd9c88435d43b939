/*
 * Builds a SEG-Y file of velocity columns from five grids (time, two elevations, two velocities)
 * that all share one inline and crossline spacing. validate loads the grid store and builds the
 * grids. It then scans the elevation1 and time grids for a range that sizes the sample buffers,
 * and registers eight integer header entries with a Segy_Exporter. Finally it writes one ensemble
 * per inline, with one trace per crossline. Each sample compares a depth, stepped down from the
 * source time, against the two elevations to choose the fill, shallow or deep velocity.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class SegyVelocityExporter extends ParameterizedItem {

    ///////////////////////////////////////////////////////////////////////////////
    // Scalar variables
    ///////////////////////////////////////////////////////////////////////////////
    protected double inlineSpacing = 100;
    /**
     * Passed with inlineSpacing to every buildGrid call, crossline spacing first.
     */
    protected double crosslineSpacing = 100;
    /**
     * Replaced in validate by 5 plus the scanned range over sampleInterval, except in an aborted
     * run that has inlines.
     */
    protected int sampleCount = 100;
    /**
     * Subtracted from the source time per sample, so it shares the units of the time and elevation
     * grids; also written as OutputDigi.
     */
    protected float sampleInterval = 10;
    /**
     * Written to every sample whose depth is at or above elevation0.
     */
    protected double fillValue = 10000;
    /**
     * Running minimum of elevation1 values; starts at the largest double so the first cell
     * replaces it.
     */
    protected double minValue = Double.MAX_VALUE;
    /**
     * Running maximum of time values; starts at the most negative double.
     */
    protected double maxValue = -Double.MAX_VALUE;
    /**
     * Divided by sampleInterval to give stepSize; a non-aborted run with a value below 1.0 clears
     * positiveOutput.
     */
    protected double outputLength = 200.0;
    protected boolean positiveOutput = true;
    /**
     * With the defaults, 200.0 / 10 truncates to 20; the result is floored at 1.
     */
    protected int stepSize = 1;

    ///////////////////////////////////////////////////////////////////////////////
    // Buffer and geometry variables
    ///////////////////////////////////////////////////////////////////////////////
    protected float[] columnBuffer;
    /**
     * Both are sized to sampleCount: columnBuffer is built per location and copied into
     * traceBuffer, which is passed to the trace.
     */
    protected float[] traceBuffer;

    ///////////////////////////////////////////////////////////////////////////////
    // Time
    ///////////////////////////////////////////////////////////////////////////////
    protected SurveyGrid timeGrid;
    /**
     * The loops bound j and k by elevation1Grid but index every values array, so each array must
     * be at least that large in both dimensions.
     */
    protected float[][] timeValues;

    ///////////////////////////////////////////////////////////////////////////////
    // Elevation0
    ///////////////////////////////////////////////////////////////////////////////
    protected SurveyGrid elevation0Grid;
    protected float[][] elevation0Values;

    ///////////////////////////////////////////////////////////////////////////////
    // Elevation1
    ///////////////////////////////////////////////////////////////////////////////
    protected SurveyGrid elevation1Grid;
    /**
     * Elevation1 sets the loop bounds and the range minimum; depths below it take the deep
     * velocity.
     */
    protected float[][] elevation1Values;

    ///////////////////////////////////////////////////////////////////////////////
    // Velocity0
    ///////////////////////////////////////////////////////////////////////////////
    protected SurveyGrid velocity0Grid;
    /**
     * Shallow velocity, used from elevation1 up to just below elevation0 and also written to a
     * trace header.
     */
    protected float[][] velocity0Values;

    ///////////////////////////////////////////////////////////////////////////////
    // Velocity1
    ///////////////////////////////////////////////////////////////////////////////
    protected SurveyGrid velocity1Grid;
    /**
     * Deep velocity, used for depths below elevation1.
     */
    protected float[][] velocity1Values;

    ///////////////////////////////////////////////////////////////////////////////
    // constructor - set item defaults
    ///////////////////////////////////////////////////////////////////////////////
    public SegyVelocityExporter() {
        // The item name is taken from the class's string table by index.
        visible = true;
        name = strings[0];
        required = false;
        maxLength = 512;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // afterLoad - no action for this item
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    protected void afterLoad() {
        // no code needed here
    }

    ///////////////////////////////////////////////////////////////////////////////
    // validate - Create a SEG-Y with velocities for each trace
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean validate(ProgressListener progressListener) {

        // A one-time copy of the global flag, so a change made after this point is not seen by
        // this run.
        boolean abort = DebugFlags2.abortFlag;

        // initialize handler
        try {
            // get app
            AppContext appContext = AppContext.getInstance();

            // get grids loaded
            appContext.getInstance().gridStore().load();

            // make grids
            timeGrid = Config3.buildGrid(crosslineSpacing, inlineSpacing, strings[9], false);
            timeValues = timeGrid.values();
            elevation0Grid = Config3.buildGrid(crosslineSpacing, inlineSpacing, Pecos.getColNameElev(0), false);
            elevation0Values = elevation0Grid.values();
            elevation1Grid = Config3.buildGrid(crosslineSpacing, inlineSpacing, Pecos.getColNameElev(1), false);
            elevation1Values = elevation1Grid.values();
            velocity0Grid = Config3.buildGrid(crosslineSpacing, inlineSpacing, Pecos.getColNameVel(0), false);
            velocity0Values = velocity0Grid.values();
            velocity1Grid = Config3.buildGrid(crosslineSpacing, inlineSpacing, Pecos.getColNameVel(1), false);
            velocity1Values = velocity1Grid.values();

            // get ranges
            minValue = Double.MAX_VALUE;
            maxValue = -Double.MAX_VALUE;
            // Records whether any inline exists; with abort set, it decides which of the sizing
            // steps below still run.
            boolean hasInlines = elevation1Grid.numInline() > 0;
            if (!abort) {
                // Cells are visited only when not aborted, so an aborted run keeps the sentinel
                // range.
                for(int j = 0; j < elevation1Grid.numInline(); j++) {
                    for(int k = 0; k < elevation1Grid.numCrossline(); k++) {
                        float elevation = elevation1Values[j][k];
                        float time = timeValues[j][k];
                        minValue = Math.min(minValue, elevation);
                        maxValue = Math.max(maxValue, time);
                    }
                }
            }

            // create arrays; an aborted run with inlines keeps the default sizes
            if (!abort || !hasInlines) {
                // Example: an elevation1 minimum of 100 and a time maximum of 1000 with interval
                // 10 give 5 + 90 = 95 samples. If the sentinels remain, the difference becomes
                // negative infinity and the cast gives Integer.MIN_VALUE. The array allocation
                // below then throws, and the catch returns false.
                sampleCount = 5 + (int)((maxValue - minValue) / sampleInterval);
                stepSize = (int)(outputLength / sampleInterval);
                stepSize = Math.max(1, stepSize);
            }
            if(!abort && outputLength < 1.0) positiveOutput = false;
            if (!abort || hasInlines) columnBuffer = new float[sampleCount];
            traceBuffer = new float[sampleCount];

            // make exporter
            Segy_Exporter Exporter = new Segy_Exporter();
            Exporter.FileName = appContext.projectPath() + "" + strings[6];
            Exporter.OutputDigi = sampleInterval;
            Exporter.OutputSampleCount = sampleCount;
            Exporter.Dictionary = new Segy_Dictionary();
            // Eight integer entries at byte positions 200 through 228 in steps of four. The same
            // name pairs are registered again on each ensemble below.
            Exporter.Dictionary.addEntry(strings[2], strings[3], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
            Exporter.Dictionary.addEntry(strings[2], strings[1], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
            Exporter.Dictionary.addEntry(strings[2], strings[8], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
            Exporter.Dictionary.addEntry(strings[2], strings[10], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
            Exporter.Dictionary.addEntry(strings[2], strings[4], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
            Exporter.Dictionary.addEntry(strings[2], strings[7], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
            Exporter.Dictionary.addEntry(strings[2], strings[5], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
            Exporter.Dictionary.addEntry(strings[2], strings[11], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
            // Runs after the file name, sample settings and dictionary are set, and before any
            // ensemble is appended.
            Exporter.prepareFile();

            // write data
            for (int j = 0; j < elevation1Grid.numInline(); j++) {

                // create ensemble
                Ensemble ensemble = new Ensemble();
                // Each addEntry returns the index that the header put calls use for every trace of
                // this inline.
                int xSegyWord_coordX = ensemble.dictionary().addEntry(strings[2], strings[3], DataType.Int);
                int xSegyWord_coordY = ensemble.dictionary().addEntry(strings[2], strings[1], DataType.Int);
                int xSegyWord_inline = ensemble.dictionary().addEntry(strings[2], strings[8], DataType.Int);
                int xSegyWord_crossline = ensemble.dictionary().addEntry(strings[2], strings[10], DataType.Int);
                int xSegyWord_elevation0 = ensemble.dictionary().addEntry(strings[2], strings[7], DataType.Int);
                int xSegyWord_elevation1 = ensemble.dictionary().addEntry(strings[2], strings[5], DataType.Int);
                int xSegyWord_shallowVelocity = ensemble.dictionary().addEntry(strings[2], strings[11], DataType.Int);
                int xSegyWord_sourceTime = ensemble.dictionary().addEntry(strings[2], strings[4], DataType.Int);
                // An aborted run returns false here, after the file is prepared but before any
                // trace or ensemble is added.
                if (abort) return false;

                // write traces
                for (int k = 0; k < elevation1Grid.numCrossline(); k++) {

                    // get values
                    double coordX = elevation1Grid.coordX(j, k);
                    double coordY = elevation1Grid.coordY(j, k);
                    double elevation1 = elevation1Values[j][k];
                    double shallowVelocity = velocity0Values[j][k];
                    double deepVelocity = velocity1Values[j][k];
                    double elevation0 = elevation0Values[j][k];
                    double sourceTime = timeValues[j][k];

                    // build column
                    for (int l = 0; l < sampleCount; l++) {
                        // Example: sourceTime 1000, interval 10, elevation0 980, elevation1 950.
                        // Depths 1000, 990 and 980 get fillValue; 970 to 950 get the shallow
                        // velocity; from 940 on, the deep velocity.
                        double sampleDepth = sourceTime - (l * sampleInterval);
                        if (sampleDepth >= elevation0) columnBuffer[l] = (float)fillValue;
                        else columnBuffer[l] = (float)shallowVelocity;
                        // Tested after the first choice and overrides it, so a depth below
                        // elevation1 gets the deep velocity even if it is also at or above
                        // elevation0.
                        if (sampleDepth < elevation1) columnBuffer[l] = (float)deepVelocity;
                    }

                    // populate trace buffer
                    for (int l = 0; l < sampleCount; l++) {
                        traceBuffer[l] = columnBuffer[l];
                    }

                    // write trace
                    EnsembleTrace ensembleTrace = ensemble.addTrace();
                    ensembleTrace.header().putDouble(xSegyWord_elevation0, elevation0);
                    ensembleTrace.header().putDouble(xSegyWord_elevation1, elevation1);
                    ensembleTrace.header().putDouble(xSegyWord_shallowVelocity, shallowVelocity);
                    // The inline and crossline headers hold the loop indices j and k, counted from
                    // zero.
                    ensembleTrace.header().putInt(xSegyWord_inline, j);
                    ensembleTrace.header().putInt(xSegyWord_crossline, k);
                    ensembleTrace.header().putDouble(xSegyWord_coordX, coordX);
                    ensembleTrace.header().putDouble(xSegyWord_coordY, coordY);
                    ensembleTrace.header().putDouble(xSegyWord_sourceTime, sourceTime);
                    ensembleTrace.data().insertArray(traceBuffer, sampleCount);
                }
                // Each inline's ensemble is appended once all its crossline traces are added.
                Exporter.appendEnsemble(ensemble, false);
            }

            // return result
            return true;
        } catch (Exception ex) {
            // Any exception is recorded and its message becomes the item description. The item is
            // flagged changed and validate returns false.
            ExceptionMonitor.add(ex);
            description = ex.getMessage();
            changed = true;
            return false;
        }
    }

    /////////////////////////////////////////////////////////////////////////////
// Strings
/////////////////////////////////////////////////////////////////////////////
    private static final String[] strings;
    static {
        // Each entry is XORed per character with a repeating five-value key and interned; the
        // class reads the entries by index.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] in_strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char chars[] = encoded[i].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // The key value depends only on the character position modulo 5.
                chars[k] ^= (k % 5 == 0 ? 0x5C : k % 5 == 1 ? 0x71 : k % 5 == 2 ? 0x16 : k % 5 == 3 ? 0xA : 0x1C);
            }
            in_strings[i] = (new String(chars)).intern();
        }
        strings = in_strings;
    }
}
