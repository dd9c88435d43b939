/*
 * Writes a plain-text report of the shot table, using a per-trace limit that can be computed
 * before writing. validate walks the table rows and skips flagged ones. For each remaining shot it
 * reads the traces into one reused ensemble and, if applyCorrection is set, calls
 * computeMinimumLimit. It then writes one shot line followed by one line per trace.
 * computeMinimumLimit overwrites the two shared LayerModel fields on every trace, so each call
 * depends on the current field values. Failures are recorded through ExceptionMonitor, and
 * validate then returns false with the message in description.
 */
package com.BrasaLin;

public class TraceExporter extends com.BrasaLin.ParameterizedItem
{
    public String outputFile;
    /**
     * When true, validate stores a freshly computed limit in each trace header before writing it;
     * when false, the limit written is whatever the read left in the header.
     */
    public boolean applyCorrection = false;
    /**
     * The three velocities fill both layer models and also divide the amplitude in the limit
     * formula, so a zero here gives an infinite or NaN float rather than an exception.
     */
    public double primaryLimit = 3000.0;
    public double secondaryLimit = 6000.0;
    public double tertiaryLimit = 8000.0;
    public double referenceLevel = 0.0;
    /**
     * With the defaults, the second layer thickness in both models is referenceLevel - lowerBound
     * = 0 - (-600) = 600.
     */
    public double lowerBound = -600.0;
    /**
     * Both models are rewritten for every trace, one fed from header value A and one from header
     * value B.
     */
    protected LayerModel calcA = new LayerModel();
    protected LayerModel calcB = new LayerModel();
    /**
     * Filled once during class loading and then only read, by index, as dictionary, column and
     * output keys.
     */
    private static final String[] STRINGS;
    
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            // Each entry is decoded once and interned, so later lookups reuse the same instances.
            STRINGS[i] = decode(encoded[i]);
        }
    }
    
    // XORs each character with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles by position modulo 5, so character 7 uses case 2 and character 10
            // uses case 0.
            switch (i % 5)
            {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Sets the inherited display settings this item starts with; the public parameter fields keep
     * their declared defaults.
     */
    public TraceExporter()
    {
        visible = true;
        name = STRINGS[17];
        required = false;
        maxLength = 512;
    }
    
    /**
     * Nothing is derived after loading; validate reads the public fields directly each time it
     * runs.
     */
    @Override
    protected void afterLoad()
    {
        
    }
    
    protected void computeMinimumLimit(com.SoldeBex.Ensemble.Ensemble ensemble) throws Exception
    {
        try
        {
            // Both models use the same three velocities, so the two models differ only in the top
            // thickness taken from each trace.
            calcA.lastLayer = 2;
            calcA.velocities[0] = primaryLimit;
            calcA.velocities[1] = secondaryLimit;
            calcA.velocities[2] = tertiaryLimit;
            calcB.lastLayer = 2;
            calcB.velocities[0] = primaryLimit;
            calcB.velocities[1] = secondaryLimit;
            calcB.velocities[2] = tertiaryLimit;
            ensemble.dictionary().getEntryIndex(STRINGS[6], STRINGS[8]);
            int valueEntryB = ensemble.dictionary().getEntryIndex(STRINGS[6], STRINGS[7]);
            ensemble.dictionary().getEntryIndex(STRINGS[15], STRINGS[8]);
            int valueEntryA = ensemble.dictionary().getEntryIndex(STRINGS[15], STRINGS[7]);
            int limitEntry = ensemble.dictionary().getEntryIndex(STRINGS[12], STRINGS[13]);
            int amplitudeEntry = ensemble.dictionary().getEntryIndex(STRINGS[12], STRINGS[16]);
            for (int i = 0; i < ensemble.traceCount(); i++)
            {
                com.SoldeBex.Data.Column_Abstract column = ensemble.trace(i).header();
                float neg_amplitude = (float) column.getDouble(amplitudeEntry);
                // The top thickness is the header value measured from referenceLevel, for example
                // a value of 120 with the default level 0 gives 120.
                calcA.thicknesses[0] = column.getDouble(valueEntryA) - referenceLevel;
                calcA.thicknesses[1] = referenceLevel - lowerBound;
                float Ka0 = (float) calcA.delay(1);
                float Ka1 = (float) calcA.delay(2);
                calcB.thicknesses[0] = column.getDouble(valueEntryB) - referenceLevel;
                calcB.thicknesses[1] = referenceLevel - lowerBound;
                float Kb0 = (float) calcB.delay(1);
                float Kb1 = (float) calcB.delay(2);
                // With amplitude 1500 and the default velocities, the three candidates are 500,
                // then 250 + Ka0 + Kb0, then 187.5 + Ka1 + Kb1, where these are the delay(1) and
                // delay(2) results from the two models.
                float layerLimit0 = 1000.0F * neg_amplitude / (float) primaryLimit;
                float layerLimit1 = 1000.0F * neg_amplitude / (float) secondaryLimit + Ka0 + Kb0;
                float layerLimit2 = 1000.0F * neg_amplitude / (float) tertiaryLimit + Ka1 + Kb1;
                // The smallest of the three candidates is kept and replaces the trace's limit
                // entry.
                float minLayerLimit = Math.min(Math.min(layerLimit0, layerLimit1), layerLimit2);
                column.putFloat(limitEntry, minLayerLimit);
            }
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            // Rethrown after recording so that validate abandons the whole export instead of
            // writing a partial limit.
            throw e;
        }
    }
    
    @Override
    public boolean validate(ProgressListener progress)
    {
        try
        {
            com.BrasaLin.Preferences2.string_get(STRINGS[2], STRINGS[12]);
            AppContext appContext = AppContext.getInstance();
            com.SoldeBex.Data.Table_Abstract table = appContext.shotTable();
            int columnShot = table.column_indexOfColumn(STRINGS[5]);
            int columnFlag = table.column_indexOfColumn(STRINGS[8]);
            int columnDate = table.column_indexOfColumn(STRINGS[0]);
            int columnActuator = table.column_indexOfColumn(STRINGS[4]);
            int columnSequence = table.column_indexOfColumn(STRINGS[7]);
            // -9999 marks a label column that is absent; the writes below test for >= 0 and fall
            // back to a fixed placeholder.
            int columnLabelA = -9999;
            int columnLabelB = -9999;
            if (table.column_exists(STRINGS[3]))
            {
                columnLabelA = table.column_indexOfColumn(STRINGS[3]);
            }
            if (table.column_exists(STRINGS[9]))
            {
                columnLabelB = table.column_indexOfColumn(STRINGS[9]);
            }
            double limitA = 0.0;
            double limitB = 0.0;
            com.SoldeBex.Ensemble.Ensemble ensemble = new com.SoldeBex.Ensemble.Ensemble();
            // The writer is opened before any row is read and closed in the finally block, even
            // when a read or a calculation throws.
            java.io.BufferedWriter writer = new java.io.BufferedWriter(new java.io.FileWriter(outputFile));
            try
            {
                for (int r = 0; r < table.row_count(); r++)
                {
                    boolean flag = table.getBool(r, columnFlag);
                    if (!flag)
                    {
                        int shotNumber = table.getInt(r, columnShot);
                        // The single ensemble is cleared before each read so that traces from the
                        // previous shot are not written again.
                        ensemble.clearTraces(false);
                        appContext.readShot(ensemble, shotNumber, false);
                        if (applyCorrection)
                        {
                            computeMinimumLimit(ensemble);
                        }
                        // Each shot line holds a prefix, then the shot number, date, actuator,
                        // sequence and two labels, each followed by a space.
                        writer.write(STRINGS[11]);
                        writer.write(java.lang.Integer.toString(shotNumber) + " ");
                        writer.write(table.getString(r, columnDate) + " ");
                        writer.write(table.getString(r, columnActuator) + " ");
                        writer.write(table.getString(r, columnSequence) + " ");
                        if (columnLabelA >= 0)
                        {
                            writer.write(table.getString(r, columnLabelA) + " ");
                        }
                        else
                        {
                            writer.write(STRINGS[14]);
                        }
                        if (columnLabelB >= 0)
                        {
                            writer.write(table.getString(r, columnLabelB) + " ");
                        }
                        else
                        {
                            writer.write(STRINGS[14]);
                        }
                        writer.newLine();
                        ensemble.dictionary().getEntryIndex(STRINGS[6], STRINGS[8]);
                        int layerEntry = ensemble.dictionary().getEntryIndex(STRINGS[6], STRINGS[10]);
                        int dateEntry = ensemble.dictionary().getEntryIndex(STRINGS[6], STRINGS[0]);
                        int actuatorEntry = ensemble.dictionary().getEntryIndex(STRINGS[6], STRINGS[4]);
                        int sequenceEntry = ensemble.dictionary().getEntryIndex(STRINGS[6], STRINGS[7]);
                        int limitEntry = ensemble.dictionary().getEntryIndex(STRINGS[12], STRINGS[13]);
                        // Each trace gets one line after its shot line, holding the layer, date,
                        // actuator, sequence and limit from its own header.
                        for (int i = 0; i < ensemble.traceCount(); i++)
                        {
                            com.SoldeBex.Ensemble.EnsembleTrace trace = ensemble.trace(i);
                            writer.write(STRINGS[1]);
                            int layer = trace.header().getInt(layerEntry);
                            writer.write(java.lang.Integer.toString(layer) + " ");
                            writer.write(trace.header().getString(dateEntry) + " ");
                            writer.write(trace.header().getString(actuatorEntry) + " ");
                            writer.write(trace.header().getString(sequenceEntry) + " ");
                            writer.write(trace.header().getString(limitEntry) + " ");
                            writer.newLine();
                        }
                    }
                    // Progress is reported after every row, flagged or not, so with 4 rows the
                    // values are 0, 25, 50 and 75.
                    progress.setProgress(100.0 * r / table.row_count());
                    if (cancelled)
                    {
                        // Setting the index past the row count ends the loop on the next check, as
                        // long as the table has fewer rows than this value.
                        r = 100000000;
                    }
                }
            }
            finally
            {
                writer.close();
            }
            // Also returns true after a cancel, leaving a file that holds only the rows written so
            // far.
            return true;
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            // The exception message becomes the item's description, and changed is set so the
            // failure is recorded on the item.
            description = e.getMessage();
            changed = true;
            return false;
        }
    }
}
