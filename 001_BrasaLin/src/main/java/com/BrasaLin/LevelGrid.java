/*
 * Precomputes which output level each input column maps to for a range of offsets, and later
 * copies one column series into those levels for a requested offset. The constructor fills a
 * rowCount-by-columnCount table using t0 = sqrt(t² − 1e6·offset²/v²), where v is the value for
 * each column from velocities.computeProfile. selectValues picks the nearest precomputed row and
 * scatters the input values into the output levels.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LevelGrid
{
    
    protected float tolerance;
    protected int rowCount;
    protected double upperBound;
    protected double lowerBound;
    protected short[][] levels;
    protected int columnCount;
    protected float originX;
    protected int maxLevel;
    protected float spacing;
    protected float scale;
    protected double stepY;
    protected int[] firstColumnIndex;
    protected float[] axisValues;
    protected float stepX;
    protected double startX;
    
    public LevelGrid(final double x, final double y, final Flags2 velocities, final float originX, final float stepX, final int columnCount, final float scale, final float spacing, final int maxLevel, final double lowerBound, final double upperBound, final int rowCount, final float tolerance) throws Exception {
        final boolean flag = Flags8.state;
        try {
            this.originX = originX;
            this.stepX = stepX;
            this.columnCount = columnCount;
            this.tolerance = tolerance;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.rowCount = rowCount;
            this.scale = scale;
            this.spacing = spacing;
            this.maxLevel = maxLevel;
            this.axisValues = velocities.computeProfile(x, y);
            this.levels = new short[this.rowCount][this.columnCount];
            this.firstColumnIndex = new int[this.rowCount];
            // tolerance is a percentage: a value of 20 limits time divided by zero-offset time to
            // 1.2.
            final float maxStretch = 1.0f + 0.01f * this.tolerance;
            int i = 0;
            while (i < this.rowCount) {
                this.firstColumnIndex[i] = -999;
                // Rows are spread evenly from lowerBound to upperBound inclusive, so rowCount must
                // be at least 2.
                final double offset = this.lowerBound + i * (this.upperBound - this.lowerBound) / (this.rowCount - 1);
                if (flag) {
                    break;
                }
                int j = 0;
                while (j < this.columnCount) {
                    this.levels[i][j] = -9999;
                    final double time = this.originX + j * (double)this.stepX;
                    final double velocity = this.axisValues[j];
                    // Example: time 5, offset 0.004 and velocity 1 give 25 − 16 = 9, so the
                    // zero-offset time is about 3. With spacing 0.5 the level rounds to 6, and the
                    // stretch 5/3 exceeds 1.2, so this column cannot be the row's first.
                    final double zeroOffsetSquared = time * time - 1000000.0 * offset * offset / (velocity * velocity);
                    if (zeroOffsetSquared > 0.0) {
                        final double zeroOffsetTime = Math.sqrt(zeroOffsetSquared + 1.0E-6);
                        final int level = (int)(0.5 + zeroOffsetTime / this.spacing);
                        if (level >= 0 && level < this.maxLevel) {
                            this.levels[i][j] = (short)level;
                            // Only the earliest column that maps to a level and stays within the
                            // stretch limit is recorded; if none does, the row keeps -999.
                            if (time / zeroOffsetTime < maxStretch && this.firstColumnIndex[i] < 0) {
                                this.firstColumnIndex[i] = j;
                            }
                        }
                    }
                    ++j;
                }
                ++i;
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
        if (AppContext.mode != 0) {
            Flags8.state = !flag;
        }
    }
    
    public boolean selectValues(final float[] output, final float[] input, final float[] live, final double offset) throws Exception {
        final boolean flag = Flags8.state;
        try {
            int k = 0;
            // live must be at least as long as output, and both need maxLevel entries for the
            // scatter below.
            while (k < output.length) {
                output[k] = 0.0f;
                live[k] = 0.0f;
                ++k;
                if (flag) {
                    return false;
                }
            }
            if (flag) {
                return offset != this.lowerBound;
            }
            if (offset < this.lowerBound || offset >= this.upperBound) {
                return false;
            }
            // Rounds to the nearest row. For example, with bounds 0 to 1000 and 11 rows, offset
            // 260 gives 2.6 + 0.5, which truncates to row 3.
            final int max = Math.max(0, (int)(0.5 + (this.rowCount - 1) * (offset - this.lowerBound) / (this.upperBound - this.lowerBound)));
            final int min = Math.min(this.rowCount - 1, max);
            final short[] rowLevels = this.levels[min];
            if (this.firstColumnIndex[min] < 0) {
                return false;
            }
            // Columns before firstColumnIndex are skipped. When several columns map to the same
            // level, the later column's value wins.
            for (int i = this.firstColumnIndex[min]; i < this.columnCount; ++i) {
                final short level = rowLevels[i];
                if (level >= 0) {
                    live[level] = 1.0f;
                    output[level] = input[i];
                }
            }
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
}
