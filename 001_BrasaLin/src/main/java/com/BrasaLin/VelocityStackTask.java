package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class VelocityStackTask extends ParameterizedItem {

    public int halfWindow = 1;
    public float stepSize = 4;
    public float startTime = 0;
    public float endTime = 1000;
    public int sampleCount;
    public double referenceVelocity = 12000;
    public double smoothingWidth = 33;
    public double nearOffset = 1200;
    public double farOffset = 7000;
    public int outputFloatCount = 5;
    public boolean useTable;
    public String connectionName;
    public String columnName;
    public String subDirectory;
    public String outputPath;
    public SurveyGrid surveyGrid;
    public SurveyGrid coordinateGrid;
    public int minInline;
    public int maxInline;
    public int inlineCount;
    public int minCrossline;
    public int maxCrossline;
    public int crosslineCount;
    public float[][][] cellTraces;
    public float[][] amplitudeSum;
    public float[][] scaleGrid;
    public EnsembleWorker_Sequence sequenceWorker;
    public NmoCorrector nmo = new NmoCorrector();
    public Table_Abstract sourceTable = null;
    public HashMap_Integer sourceMap = null;
    public int sourceColumn = 0;
    public Table_Abstract receiverTable = null;
    public HashMap_Integer receiverMap = null;
    public int receiverColumn = 0;
    public ParameterTree parameters2 = new ParameterTree();
    public String parameterPath;


    public VelocityStackTask() {
        try {
            visible = true;
            name = strings[0];
            required = false;
            maxLength = 1024;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }


    protected void openTables() {

        // Open the data source binding tables specified by the parameter values.
        try {
            if (!useTable) {return;}

            // Get the data source.
            DataSource dataSource = AppContext.getInstance().getDataSource();

            // Open the source and receiver binding tables.
            String sourceCommand = String.format(strings[29], columnName);
            sourceTable = dataSource.query(strings[27], sourceCommand, Pecos.MaxQueryRowCount);
            sourceMap = sourceTable.createMapID();
            sourceColumn = sourceTable.column_indexOfColumn(columnName);
            String receiverCommand = String.format(strings[28], columnName);
            receiverTable = dataSource.query(strings[30], receiverCommand, Pecos.MaxQueryRowCount);
            receiverMap = receiverTable.createMapID();
            receiverColumn = receiverTable.column_indexOfColumn(columnName);

        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }

    }


    protected void applyShifts(Ensemble ensemble) {

        // Apply any specified shifts to the ensemble's trace's time coords.
        try {
            if (!useTable) {return;}

            // Get the indexes of the source and receiver dictionary entries.
            int sourceEntryIndex = ensemble.dictionary().getEntryIndex(strings[20], strings[25]);
            int receiverEntryIndex = ensemble.dictionary().getEntryIndex(strings[20], strings[26]);

            // Apply the shifts.
            for (int tracei = 0; tracei < ensemble.traceCount(); tracei++) {

                // Get a reference to this trace.
                EnsembleTrace trace = ensemble.trace(tracei);

                // Get the source's and receiver's indexes into their binding tables.
                int sourceTableIndex = trace.header().getInt(sourceEntryIndex);
                sourceTableIndex = sourceMap.get(sourceTableIndex);
                int receiverTableIndex = trace.header().getInt(receiverEntryIndex);
                receiverTableIndex = receiverMap.get(receiverTableIndex);

                // Get the source's terms.
                float shift = 0;
                shift += sourceTable.getFloat(sourceTableIndex, sourceColumn);
                shift += receiverTable.getFloat(receiverTableIndex, receiverColumn);

                // Apply the shift.
                trace.data().addShiftToFirstSampleCoord(shift);

            }

        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }

    }


    public float meanAbs(float[] samples) {

        // Return the mean of the absolute value of the values.
        try {

            // Get the means of the absolutes.
            float result = 0;
            int i = 0;
            while (i < samples.length) {
                result += Math.abs(samples[i]);
                i++;
            }
            result /= samples.length;

            // Get the result value.
            return (result);

        } catch (Exception error) {
            ExceptionMonitor.add(error);
            return (0);
        }

    }


    protected void accumulateTraces(Ensemble ensemble) {

        // Velocity correct and accumulate the specified traces into the image's cells.
        try {

            // Do not continue if there are no traces.
            if (ensemble.traceCount_Okay() < 1) {return;}

            // Work the ensemble.
            Ensemble dataWorked = sequenceWorker.work(ensemble);

            // Apply any specified time shifts.
            applyShifts(dataWorked);

            // Get the X locations dictionary.
            int xIndex = dataWorked.dictionary().getEntryIndex(strings[20], strings[18]);

            // Get the y locations dictionary.
            int yIndex = dataWorked.dictionary().getEntryIndex(strings[20], strings[21]);

            // Get the offsets dictionary.
            int offsetIndex = dataWorked.dictionary().getEntryIndex(strings[20], strings[19]);

            // Look up the time coords dictionary entry.
            dataWorked.dictionary().getEntryIndex(strings[20], strings[17]);

            // Create a receptacle for extract float trace data.
            float[] traceData = new float[10];

            // Add each trace to the cells of the survey image that they belong in after
            // applying a nmo correction.
            for (int tracei = 0; tracei < dataWorked.traceCount(); tracei++) {

                // Get a reference to this trace.
                EnsembleTrace trace = dataWorked.trace(tracei);

                // Get the offset of This trace.
                double offset = trace.header().getDouble(offsetIndex);

                // If this trace's offset is out of the stack range then do not add it to the stack.
                // The trace's data is not added.
                boolean outsideStackOffsetRange = !((offset >= nearOffset) && (offset <= farOffset));
                if (outsideStackOffsetRange) {continue;}

                // If this trace does not exist then do not process it. It is not added
                // to the stack.
                if (!trace.traceOkay() || !trace.hasData()) {continue;}

                // Resize the sample array if needed.
                if (traceData.length != trace.data().length()) {
                    traceData = new float[trace.data().length()];
                }

                // Copy the trace's sample values into the trace data array.
                trace.data().copyToArray(traceData);

                // Apply a nmo correction to this trace's sample data.
                float modelTimeShift = trace.data().getFirstSampleCoord_WithShifts();
                float modelSampleInterval = trace.data().getSampleInterval();
                nmo.correct((float) referenceVelocity, traceData, modelTimeShift, modelSampleInterval,
                        (float) offset, (float) smoothingWidth);

                // Get a reference to the nmo corrected trace data.
                float[] nmoData = nmo.output();

                // Get the mean of the absolutes of the trace output values.
                float amplitude = meanAbs(nmoData);

                // If this stack's amplitude is not defined then do not add it into the survey image.
                if (Float.isNaN(amplitude)) {continue;}

                // Get the trace's xy location.
                double easting = trace.header().getDouble(xIndex);
                double northing = trace.header().getDouble(yIndex);

                // Get the trace's location as an inline and a crossline.
                surveyGrid.setWorldLocation(easting, northing);
                int inlineIndex = surveyGrid.Inline;
                int crosslineIndex = surveyGrid.Crossline;

                // Add this corrected points to the appropriate cells of the survey image cells.
                for (int i = inlineIndex - halfWindow; i <= inlineIndex + halfWindow; i++) {
                    for (int j = crosslineIndex - halfWindow; j <= crosslineIndex + halfWindow; j++) {

                        // Do not add the trace's data into this cell if it is not in the output
                        // raster.
                        if ((i < minInline) || (i > maxInline)) {continue;}
                        if ((j < minCrossline) || (j > maxCrossline)) {continue;}

                        // Add this amplitude into this cell's amplitude total.
                        amplitudeSum[i - minInline][j - minCrossline] += amplitude;

                        // Add this trace's sample values into the survey image's cell.
                        float[] cellTrace = cellTraces[i - minInline][j - minCrossline];
                        for (int samplei = 0; samplei < cellTrace.length; samplei++) {
                            cellTrace[samplei] += nmoData[samplei];
                        }

                    }
                }

            }  // Add each trace to the survey image loop.

        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }

    }


    public void resolveOutputDirectory() throws Exception {

        // Get the directory that is used to store velocity scan collection directories.
        try {

            // Get the collection storage directory.
            String value = AppContext.getInstance().projectPath();
            value = Tools_FileSystem.confirmSubDirectoryExists(value, strings[16]);

            // Specify the sub directory for this collection.
            outputPath = Tools_FileSystem.confirmSubDirectoryExists(value, subDirectory);

        } catch (Exception error) {
            ExceptionMonitor.add(error);
            throw error;
        }

    }


    protected void writeOutput() throws Exception {

        // Output the velocity scan to the specified files.
        try {

            // Create a scan output buffer.
            int scanSize = 2 * crosslineCount * inlineCount * sampleCount;
            int parameterSize = 4 * crosslineCount * inlineCount * outputFloatCount;
            ByteBuffer scanBuffer = ByteBuffer_Shared.buffer(0, scanSize);
            ByteBuffer parameterBuffer = ByteBuffer_Shared.buffer(1, parameterSize);
            scanBuffer.rewind();
            parameterBuffer.rewind();

            // Write the cell's velocity scans to the buffer.
            for (int i = 0; i < inlineCount; i++) {
                for (int j = 0; j < crosslineCount; j++) {

                    // Get the cell's trace collection.
                    float[] cellTraceSamples = cellTraces[i][j];

                    // Get the maximum amplitude.
                    float maxAmplitude = 1.0e-30f;
                    for (int samplei = 0; samplei < sampleCount; samplei++) {
                        maxAmplitude = Math.max(maxAmplitude, Math.abs(cellTraceSamples[samplei]));
                    }

                    // Determine the scale for this cell.
                    float scale = 30000.0f / maxAmplitude;

                    // Write the cell's sample data to the buffer.
                    for (int samplei = 0; samplei < sampleCount; samplei++) {
                        float value = scale * cellTraceSamples[samplei];
                        scanBuffer.putShort((short) value);
                    }

                    // Write the cell's parameters to the parameter buffer.
                    scaleGrid[i][j] = scale;
                    parameterBuffer.putFloat(amplitudeSum[i][j]);
                    parameterBuffer.putFloat(scaleGrid[i][j]);
                    for (int parameteri = 2; parameteri < outputFloatCount; parameteri++) {
                        parameterBuffer.putFloat(-9999.0f);
                    }

                }
            }

            // Get the output file names.
            String dataPath = outputPath + "" + strings[22];
            String parameterPath = outputPath + "" + strings[24];

            // Write the output data to its file.
            try (RandomAccessFile scanFile = new RandomAccessFile(dataPath, strings[23])) {
                scanFile.write(scanBuffer.array(), 0, scanSize);
            }

            // Write the output parameters to its file.
            try (RandomAccessFile parameterFile = new RandomAccessFile(parameterPath, strings[23])) {
                parameterFile.write(parameterBuffer.array(), 0, parameterSize);
            }

        } catch (Exception error) {
            ExceptionMonitor.add(error);
            throw error;
        }

    }

    @Override
    public boolean validate(ProgressListener progressListener) {

        // Build the velocity scan and save it together with its grids and parameters.
        try {

            // Get the survey's grid (Inline and Crossline vs Easting and Northing).
            AppContext appContext = AppContext.getInstance();
            surveyGrid = appContext.newSurveyGrid();

            // Create and initialize the image coordinate grid (Inline and Crossline to Easting and Northing).
            coordinateGrid = appContext.newSurveyGrid();

            // Get the output sample count.
            sampleCount = (int) (0.5 + (endTime - startTime) / stepSize);

            // Prepare an nmo correction calculator.
            nmo.initialize(sampleCount, startTime, stepSize);

            // Create the velocity scan data grid (1 dimensional for slice (inline or crossline),
            // the other for line (crossline or inline), and the last for the trace samples).
            minInline = surveyGrid.inlineMin();
            maxInline = surveyGrid.inlineMax();
            inlineCount = maxInline - minInline + 1;
            minCrossline = surveyGrid.crosslineMin();
            maxCrossline = surveyGrid.crosslineMax();
            crosslineCount = maxCrossline - minCrossline + 1;
            cellTraces = new float[inlineCount][crosslineCount][sampleCount];
            amplitudeSum = new float[inlineCount][crosslineCount];
            scaleGrid = new float[inlineCount][crosslineCount];

            // Initialize the survey image values.
            for (int i = minInline; i <= maxInline; i++) {
                for (int j = minCrossline; j <= maxCrossline; j++) {
                    amplitudeSum[i - minInline][j - minCrossline] = 0;
                    float[] values = cellTraces[i - minInline][j - minCrossline];
                    for (int sample = 0; sample < sampleCount; sample++) {
                        values[sample] = 0;
                    }
                }
            }

            // Open the source and receiver binding tables.
            openTables();

            // Velocity correct and accumulate each trace into its survey image cells.
            // Do this by looking at the traces in record order.
            Ensemble ensemble = new Ensemble();
            ITraceTable traceTable = appContext.getDataset().traceTable();
            long recordCount = traceTable.rowCount();
            long recordNumber = 0;
            int actualRecordCount = 1000;
            while (!cancelled) {

                // Load the next ensemble of sorted traces.
                if (recordNumber >= traceTable.rowCount()) {break;}
                progressListener.setProgress(100.0 * recordNumber / traceTable.rowCount());
                ensemble.clearTraces(false);
                System.gc();
                System.gc();
                appContext.readEnsemble(ensemble, recordNumber,
                        actualRecordCount, true);

                // Scan the record's traces.
                accumulateTraces(ensemble);

                // Move on the the next record.
                recordNumber += actualRecordCount;

            }  // Corrected point collection loop.

            // Do not continue if the immediate termination flag has been set.
            if (cancelled) {return (false);}

            // Resolve the output directory.
            resolveOutputDirectory();

            // Output the data.
            writeOutput();

            // Specify the survey grid's output file name.
            String surveyGridFileName = outputPath + "" + strings[9];

            // Save the survey grid.
            surveyGrid.save(surveyGridFileName);

            // Specify the coordinate grid's file name.
            String coordinateGridFileName = outputPath + "" + strings[6];

            // Save the coordinate grid.
            coordinateGrid.save(coordinateGridFileName);

            // Specify the parameter file name.
            parameterPath = outputPath + "" + strings[4];

            // Save the operation's parameters.
            parameters2.double_put(strings[2], referenceVelocity);
            parameters2.double_put(strings[5], farOffset);
            parameters2.double_put(strings[3], nearOffset);
            parameters2.double_put(strings[15], smoothingWidth);
            parameters2.double_put(strings[14], startTime);
            parameters2.double_put(strings[11], endTime);
            parameters2.double_put(strings[1], stepSize);
            parameters2.int_put(strings[12], halfWindow);
            parameters2.int_put(strings[13], sampleCount);
            parameters2.int_put(strings[10], inlineCount);
            parameters2.int_put(strings[8], crosslineCount);
            parameters2.int_put(strings[7], outputFloatCount);
            parameters2.save(parameterPath);

            // Return success.
            return (true);

        } catch (Exception error) {ExceptionMonitor.add(error);}

        // Return failure due to some exception.
        return (false);

    }


    private static final String[] strings;


    // Decode the string table.
    static {
        String[] values = new String[31];
        for (int index = 0; index < values.length; index++) {
            char[] chars = "".toCharArray();
            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                int key;
                switch (charIndex % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ key);
            }
            values[index] = new String(chars).intern();
        }
        strings = values;
    }
}
