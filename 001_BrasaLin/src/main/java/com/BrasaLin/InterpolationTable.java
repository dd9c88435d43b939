/*
 * Builds lookup tables that map each output sample to a position in an input trace along the curve
 * time = sqrt(t0² + 1e6·offset²/speed² + 1e-6), for offsetCount evenly spaced offsets. The
 * constructor first puts profileSource on this table's time grid and takes one speed per sample
 * from it, then fills, per offset row, the truncated source index and linear weight for every
 * sample. It also stores the first sample where time/t0 drops below 1 + stretchTolerance/100.
 * accumulate reads those arrays without changing them: it picks the row nearest a requested offset
 * and adds the interpolated input into output from that first sample onward.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationTable {
   protected float[] speedProfile;
   protected int sampleCount;
   protected double x;
   protected double y;
   protected float sampleInterval;
   protected float startTime;
   protected double maxOffset;
   protected double minOffset;
   protected int offsetCount;
   protected float stretchTolerance;
   /**
    * Per offset row, the first sample that accumulate uses; always within 0..sampleCount-1 once
    * the constructor finishes.
    */
   protected int[] firstIndex;
   /**
    * Indexed [offsetRow][sample]; holds the truncated source position, clamped at 0, and stored as
    * short, so only positions up to 32767 fit.
    */
   protected short[][] lowIndices;
   /**
    * Weight of the lower source sample; the next sample gets 1 minus this.
    */
   protected float[][] weights;

   public InterpolationTable(
      double x, double y, Flags2 profileSource, float startTime, float sampleInterval, int sampleCount, double minOffset, double maxOffset, int offsetCount, float stretchTolerance
   ) throws Exception {
      boolean bypass = Flags8.bypass;

      try {
         this.startTime = startTime;
         this.sampleInterval = sampleInterval;
         this.x = x;
         this.y = y;
         this.sampleCount = sampleCount;
         this.stretchTolerance = stretchTolerance;
         this.minOffset = minOffset;
         this.maxOffset = maxOffset;
         this.offsetCount = offsetCount;
         profileSource.setGrid(startTime, sampleInterval, sampleCount);
         this.speedProfile = profileSource.computeProfile(x, y);
         this.lowIndices = new short[this.offsetCount][sampleCount];
         this.weights = new float[this.offsetCount][sampleCount];
         this.firstIndex = new int[this.offsetCount];
         // Stretch limit as a ratio, e.g. stretchTolerance 30 gives 1.3.
         float threshold = 1.0F + 0.01F * this.stretchTolerance;
         int offsetIndex = 0;

         while (offsetIndex < this.offsetCount) {
            // Sentinel meaning no sample has met the stretch limit yet; it is clamped to 0 after
            // the loop.
            this.firstIndex[offsetIndex] = -999;
            // Offsets run evenly from minOffset to maxOffset inclusive, e.g. min 0, max 3000,
            // count 4 gives 0, 1000, 2000, 3000; the spacing divides by offsetCount - 1, so it
            // needs at least 2 offsets.
            double offset = this.minOffset + offsetIndex * (this.maxOffset - this.minOffset) / (this.offsetCount - 1);
            if (bypass) {
               break;
            }

            for (int sample = 0; sample < sampleCount; sample++) {
               double zeroOffsetTime = startTime + (double) sample * sampleInterval;
               double speed = this.speedProfile[sample];
               // Example: t0 = 1.0, offset = 1, speed = 2000 gives sqrt(1 + 1e6/4e6) = sqrt(1.25)
               // ≈ 1.118; the 1e-6 term keeps the root above zero when t0 and offset are both 0.
               double time = Math.sqrt(zeroOffsetTime * zeroOffsetTime + 1.0E6 * offset * offset / (speed * speed) + 1.0E-6);
               // Fractional sample position of that time, e.g. startTime 0 and interval 0.004 turn
               // 1.118 into 279.5.
               double position = (time - this.startTime) / this.sampleInterval;
               // Lower sample index and the weight of that sample for linear interpolation
               this.lowIndices[offsetIndex][sample] = (short)((int)position);
               // Times before startTime give a negative position, so the index is held at sample
               // 0.
               this.lowIndices[offsetIndex][sample] = (short)Math.max(this.lowIndices[offsetIndex][sample], 0);
               // Weight is 1 minus the fractional part, e.g. position 279.5 gives index 279 with
               // weight 0.5 and 0.5 for sample 280.
               this.weights[offsetIndex][sample] = 1.0F - ((float)position - this.lowIndices[offsetIndex][sample]);
               this.weights[offsetIndex][sample] = Math.max(this.weights[offsetIndex][sample], 0.0F);
               // The 0.001 keeps the ratio finite at t0 = 0; e.g. t0 = 0.5 and time 0.6 give 1.2,
               // which passes a 1.3 limit.
               double ratio = time / (0.001F + zeroOffsetTime);

               try {
                  if (bypass) {
                     AppContext.counter++;
                     break;
                  }

                  int comparison = Double.compare(ratio, threshold);
                  if (bypass) {
                     continue;
                  }

                  // Only the first qualifying sample is recorded; later samples never move it.
                  if (comparison < 0 && this.firstIndex[offsetIndex] < 0) {
                     this.firstIndex[offsetIndex] = sample;
                  }
               } catch (Exception e) {
                  throw e;
               }

               if (bypass) {
                  AppContext.counter++;
                  break;
               }
            }

            // A row with no qualifying sample still holds -999 and ends at 0, so every sample is
            // used for it.
            this.firstIndex[offsetIndex] = Math.max(this.firstIndex[offsetIndex], 0);
            this.firstIndex[offsetIndex] = Math.min(this.firstIndex[offsetIndex], sampleCount - 1);
            offsetIndex++;
            if (bypass) {
               break;
            }
         }
      } catch (Exception e) {
         // The failure is logged and still rethrown, so the caller does not get a half-built
         // table.
         ExceptionMonitor.add(e);
         throw e;
      }
   }

   /**
    * Adds into output rather than overwriting it, so the caller must clear output first if a fresh
    * result is wanted; output and input need at least sampleCount entries.
    */
   public void accumulate(float[] output, float[] input, float[] auxiliary, double offset) throws Exception {
      boolean bypass = Flags8.bypass;

      try {
         // Rounds to the nearest precomputed row, e.g. offset 1400 on rows 0, 1000, 2000, 3000
         // gives (int)(0.5 + 3·1400/3000) = (int)1.9 = 1, the 1000 row; out-of-range offsets clamp
         // to the first or last row.
         int offsetIndex = Math.max(0, (int)(0.5 + (this.offsetCount - 1) * (offset - this.minOffset) / (this.maxOffset - this.minOffset)));
         offsetIndex = Math.min(this.offsetCount - 1, offsetIndex);
         short[] lows = this.lowIndices[offsetIndex];
         float[] rowWeights = this.weights[offsetIndex];
         // Samples before firstIndex are left as they were in output.
         int sample = this.firstIndex[offsetIndex];

         while (sample < this.sampleCount) {
            int source = lows[sample];

            try {
               if (bypass) {
                  return;
               }

               // The lower neighbour counts only if it lies inside the trace.
               if (source < this.sampleCount) {
                  output[sample] = output[sample] + input[source] * rowWeights[sample];
               }

               source++;
               if (bypass) {
                  continue;
               }

               // The upper neighbour can fall one past the end when the lower one is the last
               // sample; that case drops its share.
               if (source < this.sampleCount) {
                  float complement = 1.0F - rowWeights[sample];
                  output[sample] = output[sample] + input[source] * complement;
               }
            } catch (Exception e) {
               throw e;
            }

            sample++;
            if (bypass) {
               break;
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }
}
