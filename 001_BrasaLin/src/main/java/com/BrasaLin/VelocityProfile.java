/*
 * Computes, for every row of a layer model's primary and secondary tables, a travel time in
 * milliseconds through stacked layers, and writes it to a float column named by columnName. It
 * also fills two display tables: per-layer elevation ranges and per-layer velocity ranges.
 * recalculate drives the work in a fixed order: it resets the start and end columns, fills the
 * start column according to elevationMode, computes times, fills the end column according to
 * depthMode, adds a start-to-end correction and accumulates a mean, then optionally removes or
 * retargets that mean. The per-row math shares mutable working fields, so bindColumns must run for
 * a table before readRow, and readRow must run before the time methods.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Shared.Range_Double;

/**
 * Computes per-row travel times (in ms) through the model layers into a float
 * column of the model's tables, and keeps per-layer elevation and velocity
 * range tables for display.
 */
public class VelocityProfile {

   /**
    * Name of the Float column that recalculate appends to both tables and that bindColumns
    * resolves as dataColumn; it must be set before recalculate.
    */
   public String columnName = "";
   /**
    * In AnisotropicFast or AnisotropicSlow mode, bindColumns swaps layer 0's velocity column for
    * the STRINGS[1] or STRINGS[0] column when that column exists; Normal keeps the model's column.
    */
   public ValidationLevel anisotropyMode = ValidationLevel.Normal;
   public Table_Abstract depthTable = new Table_Memory();
   public Table_Abstract rangeTable = new Table_Memory();
   /**
    * Selects how recalculate fills the start column (STRINGS[4]), and which text getDescription
    * builds.
    */
   public ElevationMode elevationMode = ElevationMode.FixedElevation;
   /**
    * Written to every row's start column in the default branch of recalculate.
    */
   public double fixedElevation = 0.0D;
   /**
    * Subtracted from the surface elevation by fillOffsetColumn in FixedDepth mode, e.g. surface
    * 350 and fixedDepth 100 give 250.
    */
   public double fixedDepth = 0.0D;
   /**
    * fillFromLastLayer copies the elevation column of layer layerIndex - 1 into the start column.
    */
   public int layerIndex = 0;
   /**
    * In LayerSurface mode, true also routes through applyElevationLimit, which clips to
    * maxElevation and shifts by elevationOffset.
    */
   public boolean surfaceLinked = false;
   public double maxElevation = 2000.0D;
   public double elevationOffset = 0.0D;
   /**
    * Used by applyDepthLimit in Surface mode; the limit is floored at 1.
    */
   public double maxDepth = 2000.0D;
   public double depthOffset = 1000.0D;
   /**
    * FixedElevation writes fixedDepthOffset into the end column; any other mode sets end = surface
    * minus referenceElevation.
    */
   public DepthMode depthMode;
   public double fixedDepthOffset;
   public double referenceElevation;
   /**
    * recalculate clips the end column at thickness only when it exceeds 3; getDepthDescription
    * prints it only when it is 5 or more.
    */
   public double thickness;
   /**
    * Divisor for the start-to-end correction in computeStatistics: a difference of 150 with the
    * default 1000 adds 1000*150/1000 = 150.
    */
   public double velocityScale;
   public TieMode tieMode;
   public String tieColumnName;
   /**
    * Running sum and count of unflagged values across both tables; the count starts at a tiny
    * nonzero value, so meanShift = sumValues / weightCount is 0 rather than a division by zero
    * when no row counts.
    */
   public double sumValues;
   public double weightCount;
   /**
    * Mean set by recalculate; removeMean subtracts it, and TieToAnother compares it with the tie
    * column's mean.
    */
   public double meanShift;
   /**
    * Per-layer column indices sized for 20 layers, so a model with more layers goes out of bounds
    * in bindColumns. Entry k of elevationColumns is the top of layer k: the surface column for k =
    * 0, layer k-1's elevation column otherwise.
    */
   protected int[] elevationColumns;
   protected int[] velocityColumns;
   /**
    * Set to -9999 when the optional column is missing; readRow treats a negative index as a value
    * of 0.
    */
   protected int baseColumn;
   protected int topColumn;
   protected int dataColumn;
   protected int startColumn;
   protected int endColumn;
   /**
    * Per-row values loaded by readRow; findLayer expects elevations to decrease with layer index.
    */
   protected double[] elevations;
   protected double[] velocities;
   /**
    * Offsets below the surface for the current row, clamped to at least 0 by readRow.
    */
   protected double baseValue;
   protected double topValue;
   /**
    * Velocity from AppSettings, applied to the part of the path above the top offset.
    */
   protected double refVelocity;
   /**
    * Elevation where the path starts for the current row: surface minus baseValue.
    * computeTimeFromBottom moves it.
    */
   protected double cursor;
   /**
    * Current row's values of the STRINGS[4] (start) and STRINGS[6] (end) columns.
    */
   protected double startDepth;
   protected double endDepth;
   protected int cacheIndex;
   protected int cacheSize;
   /**
    * Source of the layer count, the column names and both data tables.
    */
   LayerModel model;
   /**
    * Column names and format patterns, looked up by index and filled once by the static
    * initializer.
    */
   private static final String[] STRINGS;

   /**
    * Builds a label from elevationMode's Description. Fixed modes append STRINGS[8] and the
    * number. LayerSurface formats STRINGS[7] with layer and limits when linked, or STRINGS[10]
    * otherwise. Surface formats STRINGS[11] with the depth limits, and other modes return the bare
    * description. Any exception, such as a null mode, is logged and STRINGS[9] is returned.
    */
   public String getDescription() {
      try {
         String description = this.elevationMode.Description;
         if (this.elevationMode == ElevationMode.FixedElevation) {
            return description + STRINGS[8] + Double.toString(this.fixedElevation);
         }

         if (this.elevationMode == ElevationMode.FixedDepth) {
            return description + STRINGS[8] + Double.toString(this.fixedDepth);
         }

         if (this.elevationMode == ElevationMode.LayerSurface) {
            if (this.surfaceLinked) {
               return String.format(STRINGS[7], this.elevationMode.Description, this.layerIndex,
                     (float) this.maxElevation, (float) this.elevationOffset);
            }

            return String.format(STRINGS[10], this.elevationMode.Description, this.layerIndex);
         }

         if (this.elevationMode == ElevationMode.Surface) {
            return String.format(STRINGS[11], this.elevationMode.Description, (float) this.maxDepth,
                  (float) this.depthOffset);
         }

         return description;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         return STRINGS[9];
      }
   }

   /**
    * Formats velocityScale as a float through STRINGS[12]; on failure it logs and returns
    * STRINGS[13].
    */
   public String getScaleText() {
      try {
         return String.format(STRINGS[12], (float) this.velocityScale);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         return STRINGS[13];
      }
   }

   /**
    * FixedElevation appends the offset, and modes other than FixedDepth return the bare
    * description. FixedDepth appends referenceElevation, then STRINGS[18] when thickness is under
    * 5 (e.g. 4.9) or STRINGS[19] plus the thickness otherwise. Failures return STRINGS[17].
    */
   public String getDepthDescription() {
      try {
         String description = this.depthMode.Description;
         if (this.depthMode == DepthMode.FixedElevation) {
            return description + STRINGS[8] + Double.toString(this.fixedDepthOffset);
         }

         if (this.depthMode != DepthMode.FixedDepth) {
            return description;
         }

         if (this.thickness < 5.0D) {
            return description + STRINGS[8] + Double.toString(this.referenceElevation) + STRINGS[18];
         } else {
            return description + STRINGS[8] + Double.toString(this.referenceElevation) + STRINGS[19]
                  + Double.toString(this.thickness);
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         return STRINGS[17];
      }
   }

   /**
    * Sets defaults, builds the column layout of both display tables and fills them from the model.
    * Failures are logged but not rethrown, so construction always completes, possibly with partly
    * filled tables.
    */
   public VelocityProfile(LayerModel model) {
      this.depthMode = DepthMode.FixedElevation;
      this.fixedDepthOffset = 0.0D;
      this.referenceElevation = 0.0D;
      this.thickness = 0.0D;
      this.velocityScale = 1000.0D;
      this.tieMode = TieMode.None;
      this.tieColumnName = "";
      this.sumValues = 0.0D;
      this.weightCount = 1.0E-20D;
      this.meanShift = 0.0D;
      // Fixed capacity of 20 layers for all per-layer arrays.
      this.elevationColumns = new int[20];
      this.velocityColumns = new int[20];
      this.elevations = new double[20];
      this.velocities = new double[20];

      try {
         this.model = model;
         // Both fill methods look columns up by name, so the append order only fixes display
         // order.
         this.depthTable.column_append(STRINGS[20], DataType.Text);
         this.depthTable.column_append(STRINGS[22], DataType.Double);
         this.depthTable.column_append(STRINGS[21], DataType.Double);
         this.rangeTable.column_append(STRINGS[14], DataType.Text);
         this.rangeTable.column_append(STRINGS[15], DataType.Double);
         this.rangeTable.column_append(STRINGS[16], DataType.Double);
         // Runs after model is assigned and the columns exist, since both fills read both.
         this.fillDepthTable();
         this.fillRangeTable();
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   public LayerModel getModel() {
      return this.model;
   }

   public void fillRangeTable() {
      // Each loop in this class reads LayerModel.flowFlag once on entry and stops after its first
      // pass when that flag is nonzero.
      int flag = LayerModel.flowFlag;

      try {
         int layerCount = this.model.getLayerCount();
         int nameColumn = this.rangeTable.column_indexOfColumn(STRINGS[14]);
         int minColumn = this.rangeTable.column_indexOfColumn(STRINGS[15]);
         int maxColumn = this.rangeTable.column_indexOfColumn(STRINGS[16]);
         // Clearing first lets repeated calls rebuild the table instead of appending duplicate
         // rows.
         this.rangeTable.row_clear(true);

         for (int layer = 0; layer < layerCount; ++layer) {
            int row = this.rangeTable.row_increment();
            Layer layerInfo = this.model.getLayer(layer);
            String name = layerInfo.getName();
            this.rangeTable.putString(row, nameColumn, name);
            Range_Double range = layerInfo.getProperty(PropertyType.Velocity).getRange();
            // An invalid velocity range leaves the min and max cells unset for that layer.
            if (range.rangeValid()) {
               this.rangeTable.putDouble(row, minColumn, range.rangeMin());
               this.rangeTable.putDouble(row, maxColumn, range.rangeMax());
            }

            if (flag != 0) {
               break;
            }
         }

         return;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Writes a surface row, then one row for each of layers 0 to layerCount-2; the bottom layer
    * gets no elevation row. For example, 3 layers produce rows for the surface, layer 0 and layer
    * 1. Unlike fillRangeTable, ranges are written without a validity check.
    */
   public void fillDepthTable() {
      int flag = LayerModel.flowFlag;

      try {
         int layerCount = this.model.getLayerCount();
         int nameColumn = this.depthTable.column_indexOfColumn(STRINGS[20]);
         int minColumn = this.depthTable.column_indexOfColumn(STRINGS[22]);
         int maxColumn = this.depthTable.column_indexOfColumn(STRINGS[21]);
         this.depthTable.row_clear(true);

         // Row for index -1 holds the surface range, the others the layer elevations.
         for (int layer = -1; layer < layerCount - 1; ++layer) {
            int row = this.depthTable.row_increment();
            Range_Double range = null;
            if (layer == -1) {
               this.depthTable.putString(row, nameColumn, STRINGS[25]);
               range = this.model.getSurfaceRange();
            } else {
               Layer layerInfo = this.model.getLayer(layer);
               String name = layerInfo.getName();
               this.depthTable.putString(row, nameColumn, name);
               range = layerInfo.getProperty(PropertyType.Elevation).getRange();
            }

            this.depthTable.putDouble(row, minColumn, range.rangeMin());
            this.depthTable.putDouble(row, maxColumn, range.rangeMax());
            if (flag != 0) {
               break;
            }
         }

         return;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Resolves every column index for one table; it is rerun per table because the two tables may
    * order their columns differently. Errors are logged and rethrown.
    */
   protected void bindColumns(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         int layerCount = this.model.getLayerCount();
         this.dataColumn = table.column_indexOfColumn(this.columnName);
         this.startColumn = table.column_indexOfColumn(STRINGS[4]);
         this.endColumn = table.column_indexOfColumn(STRINGS[6]);
         // -9999 marks the optional top-offset column as absent.
         this.topColumn = -9999;
         boolean exists = table.column_exists(STRINGS[5]);
         if (exists) {
            this.topColumn = table.column_indexOfColumn(STRINGS[5]);
         }

         this.topColumn = -9999;
         exists = table.column_exists(STRINGS[5]);
         if (exists) {
            this.topColumn = table.column_indexOfColumn(STRINGS[5]);
         }

         // The base-offset column is optional as well, with the same sentinel.
         this.baseColumn = -9999;
         exists = table.column_exists(STRINGS[3]);
         if (exists) {
            this.baseColumn = table.column_indexOfColumn(STRINGS[3]);
         }

         // Layer 0 takes its top from the surface column, deeper layers from the layer above.
         for (int layer = 0; layer < layerCount; ++layer) {
            String elevationName = layer != 0 ? this.model.getColumnName(layer - 1, PropertyType.Elevation) : STRINGS[2];
            String velocityName = this.model.getColumnName(layer, PropertyType.Velocity);
            this.elevationColumns[layer] = table.column_indexOfColumn(elevationName);
            this.velocityColumns[layer] = table.column_indexOfColumn(velocityName);
            if (flag != 0) {
               break;
            }
         }

         // Anisotropic modes replace only layer 0's velocity column, and only when the replacement
         // column exists.
         if (this.anisotropyMode == ValidationLevel.AnisotropicFast) {
            if (table.column_exists(STRINGS[1])) {
               this.velocityColumns[0] = table.column_indexOfColumn(STRINGS[1]);
            }
         }

         if (this.anisotropyMode == ValidationLevel.AnisotropicSlow) {
            if (table.column_exists(STRINGS[0])) {
               this.velocityColumns[0] = table.column_indexOfColumn(STRINGS[0]);
            }
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Loads one row into the working fields using indices from the last bindColumns call, which
    * must have been for the same table.
    */
   protected void readRow(Table_Abstract table, int row) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         int layerCount = this.model.getLayerCount();

         for (int layer = 0; layer < layerCount; ++layer) {
            this.elevations[layer] = table.getDouble(row, this.elevationColumns[layer]);
            this.velocities[layer] = table.getDouble(row, this.velocityColumns[layer]);
            if (flag != 0) {
               break;
            }
         }

         this.startDepth = table.getDouble(row, this.startColumn);
         this.endDepth = table.getDouble(row, this.endColumn);
         this.topValue = 0.0D;
         if (this.topColumn >= 0) {
            this.topValue = table.getDouble(row, this.topColumn);
         }

         // Negative offsets are clamped to 0, so they never raise the path above the surface.
         this.topValue = Math.max(this.topValue, 0.0D);
         this.baseValue = 0.0D;
         if (this.baseColumn >= 0) {
            this.baseValue = table.getDouble(row, this.baseColumn);
         }

         this.baseValue = Math.max(this.baseValue, 0.0D);
         this.topValue = 0.0D;
         if (this.topColumn >= 0) {
            this.topValue = table.getDouble(row, this.topColumn);
         }

         this.topValue = Math.max(this.topValue, 0.0D);
         // For example, surface 350 and base offset 20 start the path at elevation 330.
         this.cursor = this.elevations[0] - this.baseValue;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Returns the layer k whose span runs from elevations[k] down to elevations[k+1]. Points above
    * layer 1's top map to 0, and points at or below the last top map to the last layer. With
    * elevations [100, 80, 50, 20]: 90 gives 0, 60 gives 1, and 10 gives 3. At least two layers are
    * needed, since elevations[1] is read.
    */
   protected int findLayer(double elevation) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         int layerCount = this.model.getLayerCount();
         int lastLayer = layerCount - 1;
         if (elevation >= this.elevations[1]) {
            return 0;
         }

         if (elevation <= this.elevations[lastLayer]) {
            return lastLayer;
         }

         for (int layer = 1; layer < layerCount; ++layer) {
            if (elevation >= this.elevations[layer]) {
               return layer - 1;
            }

            if (flag != 0) {
               break;
            }
         }

         return lastLayer;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Walks down from cursor to the given elevation, summing 1000*distance/velocity and returning
    * the total negated. For elevations [100, 80, 50], velocities [1000, 2000, 4000], cursor 100
    * and target 30: 20 + 15 + 5 = 40, so the result is -40.
    */
   protected float computeTimeFromTop(double elevation) throws Exception {
      int flag = LayerModel.flowFlag;
      float aboveTop;
      double layerSum;
      double lastDistance;
      double lastVelocity;

      try {
         int lastLayer = this.model.getLayerCount() - 1;
         // When the path starts inside the bottom layer, it is a single segment, e.g.
         // (30-40)*1000/4000 = -2.5.
         if (this.cursor <= this.elevations[lastLayer]) {
            return (float) (1000.0D * (elevation - this.cursor) / this.velocities[lastLayer]);
         }

         double current = this.cursor;
         aboveTop = 0.0F;
         // Top offsets under 1 are ignored; otherwise the stretch from cursor down to surface
         // minus topValue uses refVelocity.
         if (this.topValue >= 1.0D) {
            double top = this.elevations[0] - this.topValue;
            if (current > top) {
               aboveTop = (float) (1000.0D * (current - top) / this.refVelocity);
               current = top;
            }
         }

         layerSum = 0.0D;
         for (int layer = 1; layer <= lastLayer; ++layer) {
            if (current > this.elevations[layer]) {
               // The stretch above layer k's top lies in layer k-1, so it uses that layer's
               // velocity.
               layerSum += 1000.0D * (current - this.elevations[layer]) / this.velocities[layer - 1];
               current = this.elevations[layer];
            }

            if (flag != 0) {
               break;
            }
         }

         // The final leg runs from the last layer's top down to the target at the last layer's
         // velocity.
         lastDistance = 1000.0D * (this.elevations[lastLayer] - elevation);
         lastVelocity = this.velocities[lastLayer];
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }

      return -(float) (aboveTop + layerSum + lastDistance / lastVelocity);
   }

   /**
    * Travel time between cursor and the given elevation, found by locating both ends with
    * findLayer and summing whole middle layers plus partial end layers. It is positive when the
    * target is above the cursor (startLayer > endLayer) and negated otherwise. For elevations
    * [100, 80, 50], velocities [1000, 2000, 4000], cursor 90 and target 30: 10 + 15 + 5, returned
    * as -30.
    */
   protected float computeTimeFromBottom(double elevation) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         float aboveTop = 0.0F;
         if (this.topValue >= 1.0D) {
            double top = this.elevations[0] - this.topValue;
            if (this.cursor > top) {
               aboveTop = (float) (1000.0D * (this.cursor - top) / this.refVelocity);
            } else {
               // When cursor is already at or below the top level, this term uses layer 0's
               // velocity.
               aboveTop = (float) (1000.0D * (this.cursor - top) / this.velocities[0]);
            }

            // Moves cursor itself to the top level, so later calls for the same row start from
            // there.
            this.cursor = top;
         }

         int startLayer = this.findLayer(this.cursor);
         int endLayer = this.findLayer(elevation);
         if (startLayer == endLayer) {
            return (float) (1000.0D * (elevation - this.cursor) / this.velocities[endLayer]);
         }

         if (startLayer > endLayer) {
            float startPart = (float) (1000.0D * (this.elevations[startLayer] - this.cursor) / this.velocities[startLayer]);
            float endPart = (float) (1000.0D * (elevation - this.elevations[endLayer + 1]) / this.velocities[endLayer]);
            float middle = 0.0F;
            for (int layer = endLayer + 1; layer < startLayer; ++layer) {
               middle += (float) (1000.0D * (this.elevations[layer] - this.elevations[layer + 1])
                     / this.velocities[layer]);
               if (flag != 0) {
                  break;
               }
            }

            return middle + startPart + endPart;
         } else {
            float endPart = (float) (1000.0D * (this.elevations[endLayer] - elevation) / this.velocities[endLayer]);
            float startPart = (float) (1000.0D * (this.cursor - this.elevations[startLayer + 1])
                  / this.velocities[startLayer]);
            float middle = 0.0F;
            for (int layer = startLayer + 1; layer < endLayer; ++layer) {
               middle += (float) (1000.0D * (this.elevations[layer] - this.elevations[layer + 1])
                     / this.velocities[layer]);
               if (flag != 0) {
                  break;
               }
            }

            return -(middle + startPart + endPart + aboveTop);
         }
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Order matters. The start column is filled before times are computed from it, and times exist
    * before the end-start correction is added. Sums are reset just before computeStatistics, which
    * accumulates over both tables before the mean is taken.
    */
   public void recalculate() throws Exception {
      try {
         AppSettings settings = AppSettings.getInstance();
         this.refVelocity = settings.getReferenceVelocity();
         // Both working columns are reset to -999999 before any mode writes them.
         this.model.fillColumn(STRINGS[6], -999999.0D);
         this.model.fillColumn(STRINGS[4], -999999.0D);
         this.addFloatColumn(this.model.getSecondaryTable());
         this.addFloatColumn(this.model.getPrimaryTable());
         if (this.elevationMode == ElevationMode.FixedDepth) {
            this.fillOffsetColumn(this.model.getSecondaryTable());
            this.fillOffsetColumn(this.model.getPrimaryTable());
         } else if (this.elevationMode == ElevationMode.Surface) {
            this.applyDepthLimit();
         } else if (this.elevationMode == ElevationMode.LayerSurface) {
            if (!this.surfaceLinked) {
               this.fillFromLastLayer(this.model.getSecondaryTable());
               this.fillFromLastLayer(this.model.getPrimaryTable());
            } else {
               this.applyElevationLimit();
            }
         } else {
            this.model.fillColumn(STRINGS[4], this.fixedElevation);
         }

         // The start-column change is reported for both tables once all start values are set.
         this.model.getColumnUpdater().columnChanged(this.model.getPrimaryTable(), STRINGS[4]);
         this.model.getColumnUpdater().columnChanged(this.model.getSecondaryTable(), STRINGS[4]);
         this.fillTimeColumn(this.model.getPrimaryTable());
         this.fillTimeColumn(this.model.getSecondaryTable());
         this.sumValues = 0.0D;
         // Nonzero so that meanShift stays finite when every row is flagged.
         this.weightCount = 1.0E-40D;
         if (this.depthMode == DepthMode.FixedElevation) {
            this.applyFixedDepth(this.model.getSecondaryTable());
            this.applyFixedDepth(this.model.getPrimaryTable());
         } else {
            this.applyReferenceShift(this.model.getSecondaryTable());
            this.applyReferenceShift(this.model.getPrimaryTable());
            // With thickness above 3, the end column goes through model.filterColumn with bounds
            // -9.9999999E7 and thickness.
            if (this.thickness > 3.0D) {
               this.model.filterColumn(STRINGS[6], -9.9999999E7D, this.thickness, PolygonUsage.NotUsed);
            }
         }

         this.model.getColumnUpdater().columnChanged(this.model.getPrimaryTable(), STRINGS[6]);
         this.model.getColumnUpdater().columnChanged(this.model.getSecondaryTable(), STRINGS[6]);
         this.computeStatistics(this.model.getSecondaryTable());
         this.computeStatistics(this.model.getPrimaryTable());
         // The mean of all unflagged corrected values from both tables.
         this.meanShift = this.sumValues / this.weightCount;
         if (this.tieMode == TieMode.ZeroMean) {
            this.removeMean(this.model.getSecondaryTable());
            this.removeMean(this.model.getPrimaryTable());
         }

         if (this.tieMode == TieMode.TieToAnother) {
            if (this.model.getPrimaryTable().column_exists(this.tieColumnName)) {
               // The shift makes this column's mean equal the tie column's mean, e.g. tieMean 12
               // and meanShift 10 add 2 to every row. It is skipped when the primary table lacks
               // the column.
               double tieMean = this.model.columnMean(this.tieColumnName, -1.0E20D, 1.0E20D);
               double shift = tieMean - this.meanShift;
               this.shiftValues(this.model.getPrimaryTable(), (float) shift);
               this.shiftValues(this.model.getSecondaryTable(), (float) shift);
            }
         }

         this.model.getColumnUpdater().columnChanged(this.model.getSecondaryTable(), this.columnName);
         this.model.getColumnUpdater().columnChanged(this.model.getPrimaryTable(), this.columnName);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Writes fixedDepthOffset into every row's end column; bindColumns is needed only to locate
    * endColumn.
    */
   public void applyFixedDepth(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         this.bindColumns(table);

         for (int row = 0; row < table.row_count(); ++row) {
            table.putDouble(row, this.endColumn, this.fixedDepthOffset);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Sets each row's end value to its surface elevation minus referenceElevation, e.g. 350 - 100 =
    * 250.
    */
   public void applyReferenceShift(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         this.bindColumns(table);

         for (int row = 0; row < table.row_count(); ++row) {
            this.readRow(table, row);
            double surface = table.getDouble(row, this.elevationColumns[0]);
            this.endDepth = surface - this.referenceElevation;
            table.putDouble(row, this.endColumn, this.endDepth);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Adds 1000*(end - start)/velocityScale to each row's value, e.g. end 250 and start 100 add 150
    * at the default scale. Rows whose STRINGS[24] flag is set are updated but not counted. Min,
    * max and row count are printed to standard output; sumValues keeps accumulating across calls
    * until reset.
    */
   public void computeStatistics(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         this.bindColumns(table);
         float maxValue = -1000000.0F;
         float minValue = 1000000.0F;
         int count = 0;
         int skipColumn = table.column_indexOfColumn(STRINGS[24]);

         for (int row = 0; row < table.row_count(); ++row) {
            this.readRow(table, row);
            double shift = this.endDepth - this.startDepth;
            shift = 1000.0D * shift / this.velocityScale;
            float value = table.getFloat(row, this.dataColumn) + (float) shift;
            // Flagged rows are updated but left out of the mean.
            if (!table.getBool(row, skipColumn)) {
               this.sumValues += (double) value;
               ++this.weightCount;
            }

            table.putFloat(row, this.dataColumn, value);
            minValue = Math.min(minValue, value);
            maxValue = Math.max(maxValue, value);
            ++count;
            if (flag != 0) {
               break;
            }
         }

         String summary = String.format(STRINGS[23], minValue, maxValue, count);
         System.out.println(summary);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Adds the same float shift to every row's value, whether the row is flagged or not.
    */
   public void shiftValues(Table_Abstract table, float shift) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         this.bindColumns(table);

         for (int row = 0; row < table.row_count(); ++row) {
            float value = table.getFloat(row, this.dataColumn) + shift;
            table.putFloat(row, this.dataColumn, value);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Subtracts meanShift from every row, flagged ones included, so the mean of the unflagged rows
    * becomes about zero within float precision.
    */
   public void removeMean(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         this.bindColumns(table);

         for (int row = 0; row < table.row_count(); ++row) {
            float value = table.getFloat(row, this.dataColumn);
            value -= (float) this.meanShift;
            table.putFloat(row, this.dataColumn, value);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Copies the chosen layer's elevation into the start column, then passes a range from
    * -9.9999999E7 to the limit (floored at 1) to model.filterColumn, and finally shifts the column
    * by the negated elevationOffset.
    */
   public void applyElevationLimit() throws Exception {
      try {
         AppSettings.getInstance();
         this.fillFromLastLayer(this.model.getSecondaryTable());
         this.fillFromLastLayer(this.model.getPrimaryTable());
         double limit = Math.max(this.maxElevation, 1.0D);
         this.model.filterColumn(STRINGS[4], -9.9999999E7D, limit, PolygonUsage.NotUsed);
         double offset = this.elevationOffset;
         this.model.shiftColumn(STRINGS[4], -offset);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Same three steps as applyElevationLimit, but the source is the STRINGS[2] column (also layer
    * 0's top in bindColumns) and the parameters are maxDepth and depthOffset.
    */
   public void applyDepthLimit() throws Exception {
      try {
         AppSettings.getInstance();
         this.copyBaseToOutput(this.model.getSecondaryTable());
         this.copyBaseToOutput(this.model.getPrimaryTable());
         double limit = Math.max(this.maxDepth, 1.0D);
         this.model.filterColumn(STRINGS[4], -9.9999999E7D, limit, PolygonUsage.NotUsed);
         double offset = this.depthOffset;
         this.model.shiftColumn(STRINGS[4], -offset);
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Copies the STRINGS[2] column into the STRINGS[4] column row by row.
    */
   public void copyBaseToOutput(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         int targetColumn = table.column_indexOfColumn(STRINGS[4]);
         int sourceColumn = table.column_indexOfColumn(STRINGS[2]);

         for (int row = 0; row < table.row_count(); ++row) {
            double value = table.getDouble(row, sourceColumn);
            table.putDouble(row, targetColumn, value);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   public void fillFromLastLayer(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         int targetColumn = table.column_indexOfColumn(STRINGS[4]);
         // Layer layerIndex-1's elevation column holds the top of layer layerIndex, matching the
         // indexing in bindColumns.
         int layer = this.layerIndex - 1;
         String elevationName = this.model.getColumnName(layer, PropertyType.Elevation);
         int sourceColumn = table.column_indexOfColumn(elevationName);

         for (int row = 0; row < table.row_count(); ++row) {
            double value = table.getDouble(row, sourceColumn);
            table.putDouble(row, targetColumn, value);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Replaces the zeros written by addFloatColumn with each row's time from cursor down to the
    * start-column elevation.
    */
   public void fillTimeColumn(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         this.bindColumns(table);

         for (int row = 0; row < table.row_count(); ++row) {
            this.readRow(table, row);
            float value = this.computeTimeFromTop(this.startDepth);
            table.putFloat(row, this.dataColumn, value);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Sets each row's start value to the Pecos.getColNameElev(0) column minus fixedDepth.
    */
   public void fillOffsetColumn(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         this.bindColumns(table);
         int targetColumn = table.column_indexOfColumn(STRINGS[4]);
         String elevationName = Pecos.getColNameElev(0);
         int sourceColumn = table.column_indexOfColumn(elevationName);

         for (int row = 0; row < table.row_count(); ++row) {
            double value = table.getDouble(row, sourceColumn);
            value -= this.fixedDepth;
            table.putDouble(row, targetColumn, value);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   /**
    * Appends the Float output column and initializes every row to 0, so rows keep a defined value
    * before fillTimeColumn runs.
    */
   protected void addFloatColumn(Table_Abstract table) throws Exception {
      int flag = LayerModel.flowFlag;

      try {
         int column = table.column_append(this.columnName, DataType.Float);

         for (int row = 0; row < table.row_count(); ++row) {
            table.putFloat(row, column, 0.0F);
            if (flag != 0) {
               break;
            }
         }

      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         throw ex;
      }
   }

   static {
      // Each entry is stored XOR-encoded with a repeating five-value key.
      String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
      };
      // One slot per encoded entry, 26 in all, covering every STRINGS index used above (0 to 25).
      String[] decoded = new String[26];

      for (int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for (int pos = 0; pos < chars.length; ++pos) {
            int key;
            // The key value applied to each character is chosen by its position modulo 5.
            switch (pos % 5) {
               case 0:
                  key = 126;
                  break;
               case 1:
                  key = 99;
                  break;
               case 2:
                  key = 11;
                  break;
               case 3:
                  key = 11;
                  break;
               default:
                  key = 41;
            }

            chars[pos] = (char) (chars[pos] ^ key);
         }

         // Interned, so equal column names share one String instance.
         decoded[index] = new String(chars).intern();
      }

      // Assigned once when the class loads, before any instance can read it.
      STRINGS = decoded;
   }
}
