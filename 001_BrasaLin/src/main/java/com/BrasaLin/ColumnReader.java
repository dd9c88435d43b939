/*
 * Reads one floating-point value and one integer value per row from the two tables that a Flags5
 * source supplies, and turns the row picked by the source's selection into a text label. The
 * constructor looks up each column's position by name once and stores -1 for any column it cannot
 * find. The getters then read by those positions and return zero for a missing column. toString
 * uses the selection's enabled flag to choose which table it reads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnReader
{
    Table_Abstract primaryTable;
    int altColumnIndex;
    Table_Abstract secondaryTable;
    String columnName;
    /**
     * Position of the fieldLabels[7] column in secondaryTable, or -1 when that column is absent.
     */
    int flagColumnIndex;
    Flags5 source;
    /**
     * Position of the fieldLabels[9] column in primaryTable, despite the name; -1 when that column
     * is absent.
     */
    int secondaryColumnIndex;
    /**
     * Position of the fieldLabels[9] column in secondaryTable, despite the name; -1 when that
     * column is absent.
     */
    int primaryColumnIndex;
    private static final String[] fieldLabels;
    
    static {
        // The key depends only on a character's position modulo 5, and applying the same XOR
        // restores each character before the label is interned.
        final String[] array = new String[10];
        // each entry is stored XOR-masked with a repeating five-value key
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        for (int n = 0; n < array.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int n4 = charArray.length, i = 0; i < n4; ++i) {
                final char c2 = charArray[i];
                int n5 = 0;
                switch (i % 5) {
                    default: {
                        n5 = 91;
                        break;
                    }
                    case 0: {
                        n5 = 44;
                        break;
                    }
                    case 1: {
                        n5 = 110;
                        break;
                    }
                    case 2: {
                        n5 = 115;
                        break;
                    }
                    case 3: {
                        n5 = 30;
                        break;
                    }
                }
                charArray[i] = (char)(c2 ^ n5);
            }
            array[n] = new String(charArray).intern();
        }
        fieldLabels = array;
    }
    
    /**
     * The indices are set to -1 before anything can fail, so an early return or a caught exception
     * leaves each unresolved column reading as zero.
     */
    public ColumnReader(final Flags5 source) {
        this.primaryColumnIndex = -1;
        this.secondaryColumnIndex = -1;
        this.flagColumnIndex = -1;
        this.altColumnIndex = -1;
        try {
            this.source = source;
            this.primaryTable = source.getPrimaryTable();
            this.secondaryTable = source.getSecondaryTable();
            this.columnName = ColumnReader.fieldLabels[9];
            // If either table is null, no index is resolved, and the getters return zero without
            // touching either table.
            if (this.secondaryTable == null) {
                return;
            }
            if (this.primaryTable == null) {
                return;
            }
            if (this.secondaryTable.column_exists(this.columnName)) {
                this.primaryColumnIndex = this.secondaryTable.column_indexOfColumn(this.columnName);
            }
            if (this.primaryTable.column_exists(this.columnName)) {
                this.secondaryColumnIndex = this.primaryTable.column_indexOfColumn(this.columnName);
            }
            // The fieldLabels[8] column below is optional in the same way: when it is missing,
            // only altColumnIndex stays -1.
            if (this.secondaryTable.column_exists(ColumnReader.fieldLabels[7])) {
                this.flagColumnIndex = this.secondaryTable.column_indexOfColumn(ColumnReader.fieldLabels[7]);
            }
            if (!this.primaryTable.column_exists(ColumnReader.fieldLabels[8])) {
                return;
            }
            this.altColumnIndex = this.primaryTable.column_indexOfColumn(ColumnReader.fieldLabels[8]);
        }
        catch (Exception ex) {
            // The failure is only recorded, and the object keeps whatever indices were set before
            // it.
            ExceptionMonitor.add(ex);
        }
    }
    
    @Override
    public String toString() {
        // An enabled selection reads secondaryTable rows through the getPrimary getters, bounded
        // by the secondary row count. Otherwise the same index reads primaryTable through the
        // getSecondary getters, bounded by the primary row count.
        try {
            final SelectionState selectionState = this.source.getSelection();
            if (selectionState.enabled) {
                final int secondaryRowCount = this.source.getSecondaryRowCount();
                if (selectionState.index >= 0 && selectionState.index < secondaryRowCount) {
                    final double primaryDoubleAt = this.getPrimaryDoubleAt(selectionState.index);
                    final int primaryIntAt = this.getPrimaryIntAt(selectionState.index);
                    // fieldLabels[6] is the String.format pattern for the double; the integer is
                    // appended in plain decimal.
                    return ColumnReader.fieldLabels[5] + String.format(ColumnReader.fieldLabels[6], primaryDoubleAt) + ColumnReader.fieldLabels[1] + Integer.toString(primaryIntAt);
                }
            }
            else {
                final int primaryRowCount = this.source.getPrimaryRowCount();
                if (selectionState.index >= 0 && selectionState.index < primaryRowCount) {
                    final double secondaryDoubleAt = this.getSecondaryDoubleAt(selectionState.index);
                    final int secondaryIntAt = this.getSecondaryIntAt(selectionState.index);
                    return ColumnReader.fieldLabels[4] + String.format(ColumnReader.fieldLabels[6], secondaryDoubleAt) + ColumnReader.fieldLabels[0] + Integer.toString(secondaryIntAt);
                }
            }
            // Reached when the index is negative or not below the row count for the chosen table.
            return ColumnReader.fieldLabels[3];
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            // Any exception, including one thrown by a getter, is recorded and produces a fixed
            // label instead of propagating.
            return ColumnReader.fieldLabels[2];
        }
    }
    
    /**
     * Reads row n of secondaryTable and does no bounds check of its own; the caller must keep n
     * within the row count.
     */
    public int getPrimaryIntAt(final int n) throws Exception {
        try {
            if (this.flagColumnIndex < 0) {
                return 0;
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        return this.secondaryTable.getInt(n, this.flagColumnIndex);
    }
    
    public double getPrimaryDoubleAt(final int n) throws Exception {
        try {
            if (this.primaryColumnIndex < 0) {
                return 0.0;
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        return this.secondaryTable.getDouble(n, this.primaryColumnIndex);
    }
    
    /**
     * Same pattern as the getter above, but it reads from primaryTable.
     */
    public int getSecondaryIntAt(final int n) throws Exception {
        try {
            if (this.altColumnIndex < 0) {
                return 0;
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        return this.primaryTable.getInt(n, this.altColumnIndex);
    }
    
    public double getSecondaryDoubleAt(final int n) throws Exception {
        try {
            if (this.secondaryColumnIndex < 0) {
                return 0.0;
            }
        }
        catch (Exception ex) {
            throw ex;
        }
        return this.primaryTable.getDouble(n, this.secondaryColumnIndex);
    }
}
