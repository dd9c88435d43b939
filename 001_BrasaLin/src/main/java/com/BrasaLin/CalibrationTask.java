package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/************************************************************************************
 *                                                                                  
 * Task that iteratively calibrates the per-line weights of the tx and rx
 * weight sets from the residual errors of the trace table.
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
      final AppContext st_ = AppContext.getInstance();

      TraceTable traces = editor.traces;
      float weightedSampleError = 00f;
      float scale;
      float adjSample;
      float error = 00f;
      float E;
      float K;
      double progress_ = 0.0;
      boolean gainBias = parameters.bool_get(stringTable[7], false);
      boolean vibrator = parameters.bool_get(stringTable[3], false);

      int maxIters = Math.min(Math.max(parameters.int_get(stringTable[2], 6), 3), 10);
      float tolerance = 100f;
      double total = maxIters * 1.0 * traces.rowCount();

      // Set number of bins from the crossline bin size.
      binCount = (int)(targetSize / (0.1 + editor.grid.crosslineBinSize()));
      binCount = Math.max(binCount, 1);
      binCount = Math.min(binCount, 300);

      // Reset both weight sets.
      editor.rxWeights.reset(false);
      editor.txWeights.reset(false);

      for (int iter = 1; iter <= maxIters; iter++) // main loop for iteratively converging on a solution
      {
        // Create the sample set.
        final SampleSet sampleSet = st_.createSampleSet();
        editor.txWeights.setSamples(sampleSet);
        editor.txWeights.setReference(st_.getReferenceData());
        editor.rxWeights.setReference(st_.getReferenceData());

        progress.setHeading(String.format(stringTable[1], iter, maxIters));
        double sc = 1e-10;
        double totalError = 0.0;

        // Reset both weight sets.
        editor.rxWeights.reset(false);
        editor.txWeights.reset(false);

        if (reverse)
        {
          tolerance = (float)initialLimit;
        }

        // Accumulate weight adjustments for every valid row.
        for (int row = 0; row < traces.rowCount(); row++)
        {
          // Update the progress bar.
          progress_++;

          // Get the sample values.
          scale = traces.getFloat(row, editor.scaleColumn);
          adjSample = traces.getFloat(row, editor.adjSampleColumn);
          error = traces.getFloat(row, editor.errorColumn);

          int tx = traces.getInt(row, editor.txColumn);
          int rx = traces.getInt(row, editor.rxColumn);

          // Only rows with a zero status, a valid line and an error in range are used.
          if (rx == 0 && tx >= 1 && tx <= editor.lineCount && error < 4000.0f && error >= 0.1f)
          {
            // Get the sample indices.
            int txIx = traces.getInt(row, editor.txIndexColumn);
            int rxIx = traces.getInt(row, editor.rxIndexColumn);

            // Get the current weights.
            float txW = editor.txWeights.getWeight(tx, txIx);
            float rxW = editor.rxWeights.getWeight(tx, rxIx);

            // Get the expected values.
            float expected = (1000 * scale) / (0.5f * (txW + rxW));

            float txE = Math.max(editor.txWeights.getCorrection(tx, txIx, adjSample, gainBias, vibrator), 0.0f);
            float rxE = Math.max(editor.rxWeights.getCorrection(tx, rxIx, adjSample, gainBias, vibrator), 0.0f);

            E = error + editor.txWeights.baseCorrection[txIx][tx] + editor.txWeights.extraCorrection[txIx][tx] + editor.rxWeights.extraCorrection[rxIx][tx];

            // Residual error of this row.
            error = Math.abs(E - rxE - txE - expected);
            float relDev = tolerance / (tolerance + error);
          
            float wght = relDev * relDev;
            E = E - txE - rxE;

            if (E > 20.0f)
            {
              K = (scale * 2000.0f) / E;
          
              // Update tx and rx stacks.
              editor.txWeights.weightedSum[txIx][tx] += wght * (txW + 0.2f * (K - rxW - txW));
              editor.txWeights.weightSum[txIx][tx] += wght;
              editor.txWeights.errorSum[txIx][tx] += error;
              editor.txWeights.sampleCount[txIx][tx] += 1.0f;

              editor.rxWeights.weightedSum[rxIx][tx] += wght * (rxW + 0.2f * (K - txW - rxW));
              editor.rxWeights.weightSum[rxIx][tx] += wght;
              editor.rxWeights.errorSum[rxIx][tx] += error;
              editor.rxWeights.sampleCount[rxIx][tx] += 1.0f;
            }

            // Count the rows and total the errors.
            sc += 1.0;
            totalError += error;
          }

          // Update the status display.
          if (row % 50000 == 0)
          {
            progress.setStatus(String.format(stringTable[6], row, traces.rowCount(), (float)(totalError / sc)));
            progress.setProgress(100 * progress_ / total);
          }
        }

        // Set averages.
        editor.txWeights.average(iter);

        editor.rxWeights.average(iter);

        // Fit the grid for each line.
        for (int l = 1; l <= editor.lineCount; l++)
        {
          final SurveyGrid line = editor.grid;

          line.begin();
          line.clear();

          editor.txWeights.loadLine(line, l);
          editor.rxWeights.loadLine(line, l);
          
          if (enabled2)
          {
            line.setOrder(5);
            line.setPenalty((double)penalty);
            line.setBins(4);
          }
          else
          {
            line.setOrder(1);
            line.setPenalty((double)penalty);
            line.setBins(binCount);
          }

          // Apply the line fit.
          editor.txWeights.applyLine(line, l);

          editor.rxWeights.applyLine(line, l);
        }

        // Save the adjustments.
        editor.txWeights.commit();
        editor.rxWeights.commit();

        // Set the final weight error.
        weightedSampleError = (float)(totalError / sc);

        // Set the error tolerance.
        tolerance = Math.min(Math.max(weightedSampleError * 3.0f, 10.0f), 150.0f);
      }
      
      // Mark both weight sets as changed.
      editor.txWeights.weightsChanged = true;
      editor.rxWeights.weightsChanged = true;
      editor.txWeights.picksChanged = true;
      editor.rxWeights.picksChanged = true;
      editor.txWeights.statsChanged = true;
      editor.rxWeights.statsChanged = true;

      // Record the result in the history.
      final History history = st_.getProject().getHistory();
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
