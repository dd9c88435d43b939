/*
 * Rebuilds a velocity grid for one run from the picks in the shared trace table, then pushes the
 * result to the inline and crossline views. validate reads the run number, filters the table rows,
 * feeds the accepted picks into AppSettings.surveyGrid, and smooths and spreads them. It then
 * converts slowness to velocity, renders both views and saves a history entry. The grid, views and
 * table are all shared AppSettings state, so a run overwrites what earlier runs left there.
 * Failures are recorded, copied into description and reported by returning false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class VelocityUpdateTask extends ParameterizedItem {
    
    /**
     * Selects the smoothing setup. True uses range 7.0 and five spreading passes, while false uses
     * range 2.0 and batchSize passes.
     */
    public boolean retryEnabled = true;
    public int batchSize = 1;
    
    public VelocityUpdateTask() {
        visible = true;
        // The name is read from lookupStrings, which the static initializer fills before any
        // constructor runs.
        name = lookupStrings[0];
        required = true;
        maxLength = 512;
        
        enabled = false;
        hidden = true;
    }
    
    @Override
    public boolean validate(ProgressListener listener) {
        
        try {
            
            AppContext context = AppContext.getInstance();
            // These limits are in feet-based units. When usesFeet is false, dividing by 3.28084
            // converts them, so 29000 becomes about 8839.2 and 400 becomes about 121.9.
            double maxVel = 29000.0;
            double minVel = 400.0;
            if (!context.usesFeet()) {
                maxVel /= 3.28084;
                minVel /= 3.28084;
            }
            TraceTable traceTable = AppSettings.traceTable;
            parameters.string_get(lookupStrings[1], lookupStrings[6]);
            int run = parameters.int_get(lookupStrings[4], 1);
            // The run must lie between 1 and maxRuns inclusive. Otherwise a stored message goes
            // into description, changed is set, and no grid work happens.
            if (run < 1 || run > AppSettings.maxRuns) {
                description = lookupStrings[5];
                changed = true;
                return false;
            }
            SurveyGrid grid = AppSettings.surveyGrid;
            // Clearing first ensures that only picks from this run reach the grid.
            grid.clear();
            int outOfRangeCount = 0;
            
            for (int i=0; i<traceTable.rowCount(); i++) {
                
                int runValue = traceTable.getInt(i, AppSettings.runColumn);
                float time = traceTable.getFloat(i, AppSettings.valueColumn);
                float dist = traceTable.getFloat(i, AppSettings.distanceColumn);
                int flagValue = traceTable.getInt(i, AppSettings.flagColumn);
                
                // A row is skipped if its flag is nonzero, it belongs to another run, its time
                // lies outside [0.1, 6000), or its distance is below 10. NaN times or distances
                // are skipped as well, because every comparison with NaN is false.
                if (flagValue != 0) continue;
                if (run != runValue) continue;
                if (!(time >= 0.1f && time < 6000.0f)) continue;
                if (!(dist >= 10.0f)) continue;
                
                // The time floor of 0.1 rules out division by zero. For example, a distance of 500
                // over a time of 250 gives 2000, which lies inside both the feet and the metric
                // limits.
                double estVel = 1000.0 * dist / time;
                if (estVel >= minVel && estVel <= maxVel) {
                    
                    int inline = traceTable.getInt(i, AppSettings.inlineColumn);
                    int crossline = traceTable.getInt(i, AppSettings.crosslineColumn);
                    grid.applyCell(inline, crossline, dist, time, 1.0f);
                    
                } else {
                    
                    // This count only feeds the printed summary, and such rows never touch the
                    // grid.
                    outOfRangeCount++;
                    
                }
            
            }
            
            System.out.println(lookupStrings[3] + outOfRangeCount);
            if (retryEnabled) {
                grid.applyRange(7.0, true);
                grid.spreadPicksRepeatedly(5);
            } else {
                grid.applyRange(2.0, true);
                grid.spreadPicksRepeatedly(batchSize);
            }
            // Overwrites the array returned by values() with 1000 divided by each raw slowness
            // cell. For example, a slowness of 0.5 gives 2000, and a slowness of 0 gives float
            // Infinity rather than an exception.
            float[][] table = grid.values();
            float[][] slowness = grid.raw;
            
            int numInline = grid.numInline();
            int numCrossline = grid.numCrossline();
            
            for (int i=0; i<numInline; i++) {
            
                for (int k=0; k<numCrossline; k++) {
                    
                    table[i][k] = 1000.0f / slowness[i][k];
                    
                }
                
            }
            
            AppSettings.inlineView.render(grid, run);
            AppSettings.crosslineView.render(grid, run);
            AppSettings.inlineView.refresh();
            AppSettings.crosslineView.refresh();
            AppSettings.inlineView.dirty = true;
            AppSettings.crosslineView.dirty = true;
            History history = context.getEstimator().getHistory();
            // The history entry joins a fixed label with the run number and is saved immediately.
            history.addWithTime(lookupStrings[2] + Integer.toString(run));
            history.save();
            
            return true;
            
        } catch (Exception ex) {
            
            ExceptionMonitor.add(ex);
            // The exception message becomes the visible description, and it may be null for
            // exceptions created without one.
            description = ex.getMessage();
            changed = true;
            return false;
            
        }
        
    }
    
    /**
     * The static block fills seven slots in order. Part -1 fills slot 0, parts 0 to 4 fill slots 1
     * to 5, and part 5 fills slot 6 and then publishes the array.
     */
    private static final String[] lookupStrings;
    static {
        String[] decoded = new String[7];
        int decodedIndex = 0;
        String encoded = "";
        int part = -1;
        decode:
        while (true) {
            int part2 = part;
            char[] chars = encoded.toCharArray();
            int n = chars.length;
            int n2 = 0;
            char[] charArray = chars;
            while (n > n2) {
                int n3 = n2;
                chars = charArray;
                int n4 = n3;
                char c = chars[n4];
                int decrypted;
                // Each character is XORed with one of five keys picked by its position modulo 5,
                // so position 5 reuses the case-0 key.
                switch (n2 % 5) {
                    case 0: {
                        decrypted = 112;
                        break;
                    }
                    case 1: {
                        decrypted = 79;
                        break;
                    }
                    case 2: {
                        decrypted = 94;
                        break;
                    }
                    case 3: {
                        decrypted = 52;
                        break;
                    }
                    default: {
                        decrypted = 66;
                        break;
                    }
                }
                chars[n3] = (char)(c ^ decrypted);
                ++n2;
            }
            String string = new String(charArray).intern();
            switch (part2) {
                case 0: {
                    decoded[decodedIndex] = string;
                    decoded = decoded;
                    decodedIndex = 2;
                    encoded = "";
                    part = 1;
                    continue;
                }
                case 1: {
                    decoded[decodedIndex] = string;
                    decoded = decoded;
                    decodedIndex = 3;
                    encoded = "";
                    part = 2;
                    continue;
                }
                case 2: {
                    decoded[decodedIndex] = string;
                    decoded = decoded;
                    decodedIndex = 4;
                    encoded = "";
                    part = 3;
                    continue;
                }
                case 3: {
                    decoded[decodedIndex] = string;
                    decoded = decoded;
                    decodedIndex = 5;
                    encoded = "";
                    part = 4;
                    continue;
                }
                case 4: {
                    decoded[decodedIndex] = string;
                    decoded = decoded;
                    decodedIndex = 6;
                    encoded = "";
                    part = 5;
                    continue;
                }
                case 5: {
                    decoded[decodedIndex] = string;
                    lookupStrings = decoded;
                    break decode;
                }
            }
            decoded[decodedIndex] = string;
            decoded = decoded;
            decodedIndex = 1;
            encoded = "";
            part = 0;
        }
    }
}
