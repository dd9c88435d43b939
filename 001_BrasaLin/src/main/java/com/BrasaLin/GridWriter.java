/*
 * Writes gridValue into one cell of the inherited table, at row gridRow and the inherited column,
 * but only when every enabled gate passes. The gates are: all inputs valid, the required first,
 * second and third items present, no errors if requireNoErrors is set, and offset in range if
 * requireOffsetRange is set. Any exception is recorded with ExceptionMonitor and then rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class GridWriter extends BaseTask {

    public boolean requireNoErrors = false;
    public boolean requireOffsetRange = false;
    /**
     * These bounds are inclusive and are checked only when requireOffsetRange is true. For
     * example, bounds 0.0 and 5.0 accept an offset of 5.0 but reject 5.01.
     */
    public double lowerBound = 0.0;
    public double upperBound = 0.0;

    /**
     * If these -9999 defaults are never reassigned, they are written exactly as they are.
     */
    public int gridRow = -9999;
    public float gridValue = -9999.0f;

    public GridWriter() throws Exception {}
    
    @Override
    public void initialize() throws Exception {
        
    }
    
    @Override
    public void process() throws Exception {
    
        try {
            
            boolean allowed = true;
            // A single invalid input blocks the write, but an empty input list leaves allowed
            // true.
            for (int i=0; i<inputs.size(); i++) {
                
                if (inputs.get(i).valid) continue;
                allowed = false;
                
            }
            
            if (requireFirst && !firstPresent) allowed = false;
            if (requireSecond && !secondPresent) allowed = false;
            if (requireThird && !thirdPresent) allowed = false;
            if (requireNoErrors && errorCount >= 1) allowed = false;
            if (requireOffsetRange && !((offset >= lowerBound) && (offset <= upperBound))) allowed = false;
            
            if (allowed)
                table.putFloat(gridRow, column, gridValue);

        } catch (Exception ex) {
            
            // The exception is recorded first and then rethrown, so the caller still sees the
            // failure.
            ExceptionMonitor.add(ex);
            throw ex;
            
        }
    
    }
    
}
