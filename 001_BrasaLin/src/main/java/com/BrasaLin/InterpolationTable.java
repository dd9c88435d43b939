package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationTable {
   protected float[] speedProfile;
   protected int channelCount;
   protected double x;
   protected double y;
   protected float stepSize;
   protected float startTime;
   protected double maxOffset;
   protected double minOffset;
   protected int offsetCount;
   protected float sampleTolerance;
   protected int[] firstIndex;
   protected short[][] lowIndices;
   protected float[][] weights;

   public InterpolationTable(
      double x, double y, Flags2 profileSource, float startTime, float stepSize, int channelCount, double minOffset, double maxOffset, int offsetCount, float sampleTolerance
   ) throws Exception {
      boolean bypass = Flags8.bypass;

      try {
         this.startTime = startTime;
         this.stepSize = stepSize;
         this.x = x;
         this.y = y;
         this.channelCount = channelCount;
         this.sampleTolerance = sampleTolerance;
         this.minOffset = minOffset;
         this.maxOffset = maxOffset;
         this.offsetCount = offsetCount;
         profileSource.setGrid(startTime, stepSize, channelCount);
         this.speedProfile = profileSource.computeProfile(x, y);
         this.lowIndices = new short[this.offsetCount][channelCount];
         this.weights = new float[this.offsetCount][channelCount];
         this.firstIndex = new int[this.offsetCount];
         float threshold = 1.0F + 0.01F * this.sampleTolerance;
         int offsetIndex = 0;

         while (offsetIndex < this.offsetCount) {
            this.firstIndex[offsetIndex] = -999;
            double offset = this.minOffset + offsetIndex * (this.maxOffset - this.minOffset) / (this.offsetCount - 1);
            if (bypass) {
               break;
            }

            for (int channel = 0; channel < channelCount; channel++) {
               double zeroOffsetTime = startTime + (double) channel * stepSize;
               double speed = this.speedProfile[channel];
               double time = Math.sqrt(zeroOffsetTime * zeroOffsetTime + 1.0E6 * offset * offset / (speed * speed) + 1.0E-6);
               double position = (time - this.startTime) / this.stepSize;
               // Lower sample index and the weight of that sample for linear interpolation
               this.lowIndices[offsetIndex][channel] = (short)((int)position);
               this.lowIndices[offsetIndex][channel] = (short)Math.max(this.lowIndices[offsetIndex][channel], 0);
               this.weights[offsetIndex][channel] = 1.0F - ((float)position - this.lowIndices[offsetIndex][channel]);
               this.weights[offsetIndex][channel] = Math.max(this.weights[offsetIndex][channel], 0.0F);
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

                  if (comparison < 0 && this.firstIndex[offsetIndex] < 0) {
                     this.firstIndex[offsetIndex] = channel;
                  }
               } catch (Exception e) {
                  throw e;
               }

               if (bypass) {
                  AppContext.counter++;
                  break;
               }
            }

            this.firstIndex[offsetIndex] = Math.max(this.firstIndex[offsetIndex], 0);
            this.firstIndex[offsetIndex] = Math.min(this.firstIndex[offsetIndex], channelCount - 1);
            offsetIndex++;
            if (bypass) {
               break;
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }

   public void accumulate(float[] output, float[] input, float[] auxiliary, double offset) throws Exception {
      boolean bypass = Flags8.bypass;

      try {
         int offsetIndex = Math.max(0, (int)(0.5 + (this.offsetCount - 1) * (offset - this.minOffset) / (this.maxOffset - this.minOffset)));
         offsetIndex = Math.min(this.offsetCount - 1, offsetIndex);
         short[] lows = this.lowIndices[offsetIndex];
         float[] rowWeights = this.weights[offsetIndex];
         int channel = this.firstIndex[offsetIndex];

         while (channel < this.channelCount) {
            int source = lows[channel];

            try {
               if (bypass) {
                  return;
               }

               if (source < this.channelCount) {
                  output[channel] = output[channel] + input[source] * rowWeights[channel];
               }

               source++;
               if (bypass) {
                  continue;
               }

               if (source < this.channelCount) {
                  float complement = 1.0F - rowWeights[channel];
                  output[channel] = output[channel] + input[source] * complement;
               }
            } catch (Exception e) {
               throw e;
            }

            channel++;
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
