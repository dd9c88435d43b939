package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/************************************************************************************
 *                                                                                  
 * Task that iteratively calibrates the per-sector velocities of the tx and rx
 * stations from the residual errors of the trace table.
 *                                                                                  
 ************************************************************************************/
public class CalibrationTask extends ParameterizedItem {
  private static final String[] stringTable;

  // The string table is stored XOR-encoded with a five byte key.
  static {
    String[] encoded = new String[]{"", "", "", "", "", "", "", "", ""};
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        int key;
        switch (k % 5) {
          case 0:
            key = 118;
            break;
          case 1:
            key = 17;
            break;
          case 2:
            key = 108;
            break;
          case 3:
            key = 25;
            break;
          default:
            key = 47;
            break;
        }
        chars[k] = (char) (chars[k] ^ key);
      }
      encoded[n] = new String(chars).intern();
    }
    stringTable = encoded;
  }

  public boolean enabled2 = true;
  public int binCount = 1;
  public double targetSize = 1000.0;
  public float penalty = 15.0f;
  public boolean reverse = false;
  public double initialLimit = 200.0;

  public CalibrationTask() {
    visible = true;
    name = stringTable[0];
    required = true;
    maxLength = 512;
    enabled = false;
    hidden = true;
  }

  @Override
  public boolean validate(ProgressListener progress)
  {
    try
    {
      final AppContext app = AppContext.getInstance();

      TraceTable traces = editor.traceOutput;
      float weightedSampleError = 0f;
      float distance;
      float azimuth;
      float error = 0f;
      float E;
      float K;
      double rowsDone = 0.0;
      boolean anisotropy = parameters.bool_get(stringTable[7], false);
      boolean meanDelay = parameters.bool_get(stringTable[3], false);

      int maxIters = Math.min(Math.max(parameters.int_get(stringTable[2], 6), 3), 10);
      float tolerance = 100f;
      double total = maxIters * 1.0 * traces.rowCount();

      // Set number of bins from the crossline bin size.
      binCount = (int)(targetSize / (0.1 + editor.rayGrid.crosslineBinSize()));
      binCount = Math.max(binCount, 1);
      binCount = Math.min(binCount, 300);

      // Reset both weight sets.
      editor.receivers.reset(false);
      editor.shots.reset(false);

      for (int iter = 1; iter <= maxIters; iter++) // main loop for iteratively converging on a solution
      {
        // Create the sample set.
        final SampleSet sampleSet = app.createSampleSet();
        editor.shots.setSamples(sampleSet);
        editor.shots.setReference(app.getReferenceData());
        editor.receivers.setReference(app.getReferenceData());

        progress.setHeading(String.format(stringTable[1], iter, maxIters));
        double rowsUsed = 1e-10;
        double totalError = 0.0;

        // Reset both weight sets.
        editor.receivers.reset(false);
        editor.shots.reset(false);

        if (reverse)
        {
          tolerance = (float)initialLimit;
        }

        // Accumulate weight adjustments for every valid row.
        for (int row = 0; row < traces.rowCount(); row++)
        {
          // Update the progress bar.
          rowsDone++;

          // Get the sample values.
          distance = traces.getFloat(row, editor.distanceColumn);
          azimuth = traces.getFloat(row, editor.angleColumn);
          error = traces.getFloat(row, editor.amplitudeColumn);

          int sector = traces.getInt(row, editor.sectorColumn);
          int status = traces.getInt(row, editor.bucketColumn);

          // Only rows with a zero status, a valid line and an error in range are used.
          if (status == 0 && sector >= 1 && sector <= editor.elementCount && error < 4000.0f && error >= 0.1f)
          {
            // Get the sample indices.
            int txIx = traces.getInt(row, editor.shotColumn);
            int rxIx = traces.getInt(row, editor.receiverColumn);

            // Get the current velocities.
            float txVel = editor.shots.getVelocity(sector, txIx);
            float rxVel = editor.receivers.getVelocity(sector, rxIx);

            // Get the expected values.
            float expected = (1000 * distance) / (0.5f * (txVel + rxVel));

            float txDelay = Math.max(editor.shots.getDelay(sector, txIx, azimuth, anisotropy, meanDelay), 0.0f);
            float rxDelay = Math.max(editor.receivers.getDelay(sector, rxIx, azimuth, anisotropy, meanDelay), 0.0f);

            E = error + editor.shots.baseCorrection[txIx][sector] + editor.shots.extraCorrection[txIx][sector] + editor.receivers.extraCorrection[rxIx][sector];

            // Residual error of this row.
            error = Math.abs(E - rxDelay - txDelay - expected);
            float relDev = tolerance / (tolerance + error);
          
            float wght = relDev * relDev;
            E = E - txDelay - rxDelay;

            if (E > 20.0f)
            {
              K = (distance * 2000.0f) / E;
          
              // Update tx and rx stacks.
              editor.shots.weightedSum[txIx][sector] += wght * (txVel + 0.2f * (K - rxVel - txVel));
              editor.shots.weightSum[txIx][sector] += wght;
              editor.shots.errorSum[txIx][sector] += error;
              editor.shots.sampleCount[txIx][sector] += 1.0f;

              editor.receivers.weightedSum[rxIx][sector] += wght * (rxVel + 0.2f * (K - txVel - rxVel));
              editor.receivers.weightSum[rxIx][sector] += wght;
              editor.receivers.errorSum[rxIx][sector] += error;
              editor.receivers.sampleCount[rxIx][sector] += 1.0f;
            }

            // Count the rows and total the errors.
            rowsUsed += 1.0;
            totalError += error;
          }

          // Update the status display.
          if (row % 50000 == 0)
          {
            progress.setStatus(String.format(stringTable[6], row, traces.rowCount(), (float)(totalError / rowsUsed)));
            progress.setProgress(100 * rowsDone / total);
          }
        }

        // Set averages.
        editor.shots.average(iter);

        editor.receivers.average(iter);

        // Fit the grid for each line.
        for (int l = 1; l <= editor.elementCount; l++)
        {
          final SurveyGrid line = editor.rayGrid;

          line.initialize();
          line.clear();

          editor.shots.loadLine(line, l);
          editor.receivers.loadLine(line, l);
          
          if (enabled2)
          {
            line.setOrder(5);
            line.setPenalty(penalty);
            line.setBins(4);
          }
          else
          {
            line.setOrder(1);
            line.setPenalty(penalty);
            line.setBins(binCount);
          }

          // Apply the line fit.
          editor.shots.applyLine(line, l);

          editor.receivers.applyLine(line, l);
        }

        // Save the adjustments.
        editor.shots.commit();
        editor.receivers.commit();

        // Set the final weight error.
        weightedSampleError = (float)(totalError / rowsUsed);

        // Set the error tolerance.
        tolerance = Math.min(Math.max(weightedSampleError * 3.0f, 10.0f), 150.0f);
      }
      
      // Mark both weight sets as changed.
      editor.shots.velocitiesDirty = true;
      editor.receivers.velocitiesDirty = true;
      editor.shots.picksChanged = true;
      editor.receivers.picksChanged = true;
      editor.shots.statsChanged = true;
      editor.receivers.statsChanged = true;

      // Record the result in the history.
      final History history = app.getEstimator().getHistory();
      history.addWithTime(stringTable[5]);
      history.add(stringTable[8] + Double.toString(targetSize));
      history.add(String.format(stringTable[4], weightedSampleError));
      history.save();

      return true;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      description = ex.getMessage();
      changed = true;
      return false;
    }
  }
}
