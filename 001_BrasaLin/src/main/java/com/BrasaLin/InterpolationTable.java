package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationTable {
   protected float[] speedProfile;
   protected int channelCount;
   protected double rangeStart;
   protected double rangeEnd;
   protected float stepSize;
   protected float originDistance;
   protected double maxDepth;
   protected double minDepth;
   protected int depthCount;
   protected float sampleTolerance;
   protected int[] firstIndex;
   protected short[][] lowIndices;
   protected float[][] weights;

   public InterpolationTable(
      double rangeStart, double rangeEnd, Flags2 profileSource, float originDistance, float stepSize, int channelCount, double minDepth, double maxDepth, int depthCount, float sampleTolerance
   ) throws Exception {
      boolean bypass = Flags8.bypass;

      try {
         this.originDistance = originDistance;
         this.stepSize = stepSize;
         this.rangeStart = rangeStart;
         this.rangeEnd = rangeEnd;
         this.channelCount = channelCount;
         this.sampleTolerance = sampleTolerance;
         this.minDepth = minDepth;
         this.maxDepth = maxDepth;
         this.depthCount = depthCount;
         profileSource.setGrid(originDistance, stepSize, channelCount);
         this.speedProfile = profileSource.computeProfile(rangeStart, rangeEnd);
         this.lowIndices = new short[this.depthCount][channelCount];
         this.weights = new float[this.depthCount][channelCount];
         this.firstIndex = new int[this.depthCount];
         float threshold = 1.0F + 0.01F * this.sampleTolerance;
         int depth = 0;

         while (depth < this.depthCount) {
            this.firstIndex[depth] = -999;
            double depthValue = this.minDepth + depth * (this.maxDepth - this.minDepth) / (this.depthCount - 1);
            if (bypass) {
               break;
            }

            for (int channel = 0; channel < channelCount; channel++) {
               double offset = originDistance + (double) channel * stepSize;
               double speed = this.speedProfile[channel];
               double distance = Math.sqrt(offset * offset + 1.0E6 * depthValue * depthValue / (speed * speed) + 1.0E-6);
               double position = (distance - this.originDistance) / this.stepSize;
               // Lower sample index and the weight of that sample for linear interpolation
               this.lowIndices[depth][channel] = (short)((int)position);
               this.lowIndices[depth][channel] = (short)Math.max(this.lowIndices[depth][channel], 0);
               this.weights[depth][channel] = 1.0F - ((float)position - this.lowIndices[depth][channel]);
               this.weights[depth][channel] = Math.max(this.weights[depth][channel], 0.0F);
               double ratio = distance / (0.001F + offset);

               try {
                  if (bypass) {
                     AppContext.counter++;
                     break;
                  }

                  int comparison = Double.compare(ratio, threshold);
                  if (bypass) {
                     continue;
                  }

                  if (comparison < 0 && this.firstIndex[depth] < 0) {
                     this.firstIndex[depth] = channel;
                  }
               } catch (Exception e) {
                  throw e;
               }

               if (bypass) {
                  AppContext.counter++;
                  break;
               }
            }

            this.firstIndex[depth] = Math.max(this.firstIndex[depth], 0);
            this.firstIndex[depth] = Math.min(this.firstIndex[depth], channelCount - 1);
            depth++;
            if (bypass) {
               break;
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }

   public void accumulate(float[] output, float[] input, float[] auxiliary, double depth) throws Exception {
      boolean bypass = Flags8.bypass;

      try {
         int depthIndex = Math.max(0, (int)(0.5 + (this.depthCount - 1) * (depth - this.minDepth) / (this.maxDepth - this.minDepth)));
         depthIndex = Math.min(this.depthCount - 1, depthIndex);
         short[] lows = this.lowIndices[depthIndex];
         float[] rowWeights = this.weights[depthIndex];
         int channel = this.firstIndex[depthIndex];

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
