/*
 * Holds geometry loaded from tables: loadRects turns rows into a list of Segment objects, and
 * loadIndex turns rows into KeyedRecord objects kept both in a map by id and in a list ordered by
 * id. Column names come from the lookup strings array. The constructor locates a subdirectory
 * under the geometry project path and reads a file there through the inherited reader, marking the
 * table loaded on success. Every method reports exceptions to ExceptionMonitor instead of
 * rethrowing, returning false from the loaders.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

public class
SegmentTable extends RuntimeFlags2 {
    public boolean
    loadRects(Table_Abstract t) {
        try {
            // Clearing first means each call replaces the previous segments rather than appending
            // to them.
            segments.clear();

            // Column positions are looked up once by name so the row loop only does indexed reads.
            final int cSegmentID = t.column_indexOfColumn(strings[13]);
            final int cID = t.column_indexOfColumn(strings[7]);
            final int cWeight = t.column_indexOfColumn(strings[2]);
            final int cNavigationMin = t.column_indexOfColumn(strings[8]);
            final int cNavigationMax = t.column_indexOfColumn(strings[1]);
            final int cAX = t.column_indexOfColumn(strings[11]);
            final int cAY = t.column_indexOfColumn(strings[3]);
            final int cBX = t.column_indexOfColumn(strings[10]);
            final int cBY = t.column_indexOfColumn(strings[9]);
            final int cCX = t.column_indexOfColumn(strings[12]);
            final int cCY = t.column_indexOfColumn(strings[6]);
            final int cDX = t.column_indexOfColumn(strings[4]);
            final int cDY = t.column_indexOfColumn(strings[5]);

            // Placeholder so sg is never null; continuation rows attach to it only if its id is
            // positive.
            Segment sg = new Segment(this);

            for(int row=0;row<t.row_count();row++)
            {
                final int id = t.getInt(row,cID);
                final int ax = t.getInt(row,cAX);
                final int ay = t.getInt(row,cAY);
                final int bx = t.getInt(row,cBX);
                final int by = t.getInt(row,cBY);
                final int cx = t.getInt(row,cCX);
                final int cy = t.getInt(row,cCY);
                final int dx = t.getInt(row,cDX);
                final int dy = t.getInt(row,cDY);

                // rows with a non-positive id continue the current segment
                if (id<1)
                {
                    if (sg.id>0)
                    {
                        // Each row contributes two ranges, pairing corner A with C and corner B
                        // with D.
                        sg.addRange(ax,ay,cx,cy);
                        sg.addRange(bx,by,dx,dy);
                    }
                }
                else
                {
                    sg = new Segment(this);
                    sg.id = id;

                    sg.addRange(ax,ay,cx,cy);
                    sg.addRange(bx,by,dx,dy);

                    // Out-of-range values become 0.0; for example 123456.0 is replaced while -5.0
                    // is kept.
                    sg.navigationMax = clampValue(t.getDouble(row,cNavigationMax),0.0);
                    sg.weight = clampValue(t.getDouble(row,cWeight),0.0);
                    sg.navigationMin = clampValue(t.getDouble(row,cNavigationMin),0.0);

                    sg.segmentId = t.getInt(row,cSegmentID);

                    // Only rows with a positive id start and add a segment; continuation rows
                    // extend the segment already in the list.
                    segments.add(sg);
                }
            }

            return true;
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
        return false;
    }

    /**
     * Returns v when its magnitude is below 99999, otherwise def; NaN fails the comparison and
     * also yields def.
     */
    protected double
    clampValue(final double v, final double def) {
        if (Math.abs(v)<99999.0) return v;
        return def;
    }

    public boolean
    loadIndex(Table_Abstract t) {
        try {
            sortedItems.clear();
            indexMap.clear();

            // Sentinels that any real id replaces; on an empty table minKey stays above maxKey, so
            // the ordering loop below does nothing.
            minKey = Integer.MAX_VALUE;
            maxKey = Integer.MIN_VALUE;

            final int cID = t.column_indexOfColumn(strings[14]);
            final int cSegmentID = t.column_indexOfColumn(strings[18]);
            final int cLeadIn = t.column_indexOfColumn(strings[16]);
            final int cLeadOut = t.column_indexOfColumn(strings[19]);
            final int cLeadInID = t.column_indexOfColumn(strings[15]);
            final int cLeadOutID = t.column_indexOfColumn(strings[17]);

            for(int row=0;row<t.row_count();row++)
            {
                KeyedRecord i = new KeyedRecord(this);
                i.row = row;
                i.id = t.getInt(row,cID);
                i.segmentId = t.getInt(row,cSegmentID);
                i.leadIn = t.getInt(row,cLeadIn);
                i.leadOut = t.getInt(row,cLeadOut);
                i.leadInId = t.getInt(row,cLeadInID);
                i.leadOutId = t.getInt(row,cLeadOutID);

                indexMap.put(i,i.id);

                minKey = Math.min(minKey,i.id);
                maxKey = Math.max(maxKey,i.id);
            }

            // Walking every integer from the smallest to the largest id leaves sortedItems in
            // ascending id order; the cost grows with the span, so ids 5 and 1000005 mean a
            // million lookups.
            for(int key=minKey;key<=maxKey;key++)
            {
                if (indexMap.containsKey(key)) sortedItems.add(indexMap.get(key));
            }

            return true;
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
        return false;
    }

    /**
     * Empties all three collections; minKey and maxKey keep their last values.
     */
    public void
    clearAll() {
        try {
            sortedItems.clear();
            indexMap.clear();
            segments.clear();
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Exceptions are reported and swallowed, so a failed read still yields an object, with loaded
     * left unchanged.
     */
    public
    SegmentTable(String subDirectory) throws Exception {
        try {
            this.subDirectory = subDirectory;
            this.directory = Tools_FileSystem.confirmSubDirectoryExists(SharedApplicationData.geometryProjectPath(), this.subDirectory);
            // The file path is the resolved directory followed directly by the first lookup
            // string.
            this.filePath = this.directory + "" + strings[0];

            this.reader.read(this.filePath);

            this.loaded = true;
            return;
        }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * Filled by loadRects, in table row order.
     */
    public ArrayList<Segment> segments = new ArrayList<>();
    /**
     * Filled by loadIndex alongside sortedItems and looked up by id.
     */
    public HashMap_Integers<KeyedRecord> indexMap = new HashMap_Integers<>();
    public ArrayList<KeyedRecord> sortedItems = new ArrayList<>();

    /**
     * Smallest and largest record id seen by the last loadIndex.
     */
    public int minKey;
    public int maxKey;

    /**
     * Column names and file name, indexed by position, filled once at class load.
     */
    private static final String[] strings;
    static {
        // XOR-decodes the lookup strings
        String[] t = new String[20];
        // Slot i starts at 0 with p at -1; each pass sets i to p + 2 and increments p, so slots 0
        // through 19 are filled before p reaches 18 and the loop stops.
        int i = 0;
        String s = "";
        int p = -1;
        while (true) {
            char[] x = s.toCharArray();
            for (int j = 0, n = x.length; j < n; ++j) {
                x[j] ^= switch (j % 5) {
                    case 0 -> 90;
                    case 1 -> 38;
                    case 2 -> 53;
                    case 3 -> 125;
                    default -> 104;
                };
            }
            t[i] = new String(x).intern();
            if (p == 18) break;
            i = p + 2;
            s = "";
            ++p;
        }
        strings = t;
    }
}
