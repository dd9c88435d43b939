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
    
    public LevelGrid(final double first, final double second, final Flags2 flag2, final float originX, final float stepX, final int columnCount, final float scale, final float spacing, final int maxLevel, final double lowerBound, final double upperBound, final int rowCount, final float tolerance) throws Exception {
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
            this.axisValues = flag2.computeProfile(first, second);
            this.levels = new short[this.rowCount][this.columnCount];
            this.firstColumnIndex = new int[this.rowCount];
            final float n = 1.0f + 0.01f * this.tolerance;
            int i = 0;
            while (i < this.rowCount) {
                this.firstColumnIndex[i] = -999;
                final double n2 = this.lowerBound + i * (this.upperBound - this.lowerBound) / (this.rowCount - 1);
                if (flag) {
                    break;
                }
                int j = 0;
                while (j < this.columnCount) {
                    this.levels[i][j] = -9999;
                    final double n3 = this.originX + j * (double)this.stepX;
                    final double n4 = this.axisValues[j];
                    final double n5 = n3 * n3 - 1000000.0 * n2 * n2 / (n4 * n4);
                    if (n5 > 0.0) {
                        final double sqrt = Math.sqrt(n5 + 1.0E-6);
                        final int n6 = (int)(0.5 + sqrt / this.spacing);
                        if (n6 >= 0 && n6 < this.maxLevel) {
                            this.levels[i][j] = (short)n6;
                            if (n3 / sqrt < n && this.firstColumnIndex[i] < 0) {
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
    
    public boolean selectValues(final float[] array, final float[] array2, final float[] array3, final double n) throws Exception {
        final boolean flag = Flags8.state;
        try {
            int n2 = 0;
            while (n2 < array.length) {
                array[n2] = 0.0f;
                array3[n2] = 0.0f;
                ++n2;
                if (flag) {
                    return false;
                }
            }
            if (flag) {
                return n != this.lowerBound;
            }
            if (n < this.lowerBound || n >= this.upperBound) {
                return false;
            }
            final int max = Math.max(0, (int)(0.5 + (this.rowCount - 1) * (n - this.lowerBound) / (this.upperBound - this.lowerBound)));
            final int min = Math.min(this.rowCount - 1, max);
            final short[] array4 = this.levels[min];
            if (this.firstColumnIndex[min] < 0) {
                return false;
            }
            for (int i = this.firstColumnIndex[min]; i < this.columnCount; ++i) {
                final short n3 = array4[i];
                if (n3 >= 0) {
                    array3[n3] = 1.0f;
                    array[n3] = array2[i];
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
