/*
 * Counts, for each shot id and each receiver id in the dataset's trace table, how many traces it
 * has and how many are live. validate clears both tally maps, walks every trace row and reads the
 * shot id, receiver id and a percentage value. It then calls copyStatsToTable once for the
 * receiver table and once for the shot table. Each call appends a live-count column and a
 * total-count column and fills them per row from the matching map.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class StatsPanel extends ParameterizedItem {
    public static int guard;

    /**
     * Roles by index: 5 and 4 name the shot and receiver columns, 7 the percentage column, 6 the
     * progress message, 3 the item name, 2 the id-column suffix, and 1 and 0 the appended live and
     * total columns.
     */
    private static final String[] STRINGS = new String[8];

    static {
        for (int i = 0; i < STRINGS.length; i++) {
            STRINGS[i] = decode("");
        }
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the key chosen by its position modulo 5, so positions 0 and
        // 5 share a key; interning makes equal results the same instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public StatsPanel() {
        super();

        visible = true;
        name = STRINGS[3];
        required = false;
        maxLength = 512;
        enabled = true;
        if (guard != 0)
            ++AppContext.counter;
    }

    protected HashMap_Integers<Tally> shooterStats = new HashMap_Integers<>();
    protected HashMap_Integers<Tally> receiverStats = new HashMap_Integers<>();

    protected void copyStatsToTable(HashMap_Integers<Tally> stats, Table_Abstract table) {
        try {

            // The id column is found from the table's own name plus suffix entry 2. Ids with no
            // tally get 0 in both new columns.
            int idColumn = table.column_indexOfColumn(table.name() + STRINGS[2]);
            int liveColumn = table.column_append(STRINGS[1], DataType.Int);
            int countCol = table.column_append(STRINGS[0], DataType.Int);

            for (int r = 0; r < table.row_count(); r++) {
                int id = table.getInt(r, idColumn);
                int totalCount = 0;
                int liveCount = 0;
                if (stats.containsKey(id)){
                    liveCount = stats.get(id).live;
                    totalCount = stats.get(id).total;
                }
                table.putInt(r, liveColumn, liveCount);
                table.putInt(r, countCol, totalCount);
            }
            AppContext context = AppContext.getInstance();
            // Listeners are told only after every row is written, so they see filled columns. An
            // exception before this point skips both notices and goes to ExceptionMonitor.
            context.columnEvents().columnAdded(table, STRINGS[1]);
            context.columnEvents().columnAdded(table, STRINGS[0]);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public boolean validate(ProgressListener progress) {
        try {
            AppContext context = AppContext.getInstance();
            ITraceTable tt = context.getDataset().traceTable();

            int _shotColumn = -9999;
            if (tt.column_exists(STRINGS[5]))
                _shotColumn = tt.column_indexOfColumn(STRINGS[5]);
            final int shotColumn = _shotColumn;

            int _receiverColumn = -9999;
            if (tt.column_exists(STRINGS[4]))
                _receiverColumn = tt.column_indexOfColumn(STRINGS[4]);
            final int receiverColumn = _receiverColumn;

            final int pctColumn = tt.column_indexOfColumn(STRINGS[7]);

            progress.setMessage(STRINGS[6]);
            // Clearing first keeps a repeated validate from adding onto the counts of an earlier
            // run.
            shooterStats.clear();
            receiverStats.clear();

            for (long t = 0; t < tt.rowCount(); t++) {

                // count the current shot & receiver as a trace
                int shot = tt.getInt(t, shotColumn);
                int receiver = tt.getInt(t, receiverColumn);
                // A tally is created the first time an id is seen. Note that HashMap_Integers.put
                // takes the value first and the key second.
                if (!receiverStats.containsKey(receiver))
                    receiverStats.put(new Tally(this, receiver), receiver);

                if (!shooterStats.containsKey(shot))
                    shooterStats.put(new Tally(this,shot),shot);
                shooterStats.get(shot).total++;

                receiverStats.get(receiver).total++;

                // if the trace is live, count the shot & receiver as a live trace
                float pct = tt.getFloat(t, pctColumn);
                // Live means strictly above 0.1, so a trace at exactly 0.1 counts only toward the
                // total.
                if (pct > .1f){
                    shooterStats.get(shot).addLive();
                    receiverStats.get(receiver).addLive();
                }

                // Progress is reported every 50000 rows and divided by twice the row count, so
                // this loop covers only the first half. With 200000 rows, row 100000 reports 25.
                if (t % 50000 == 0)
                    progress.setProgress(100.0 * t / (2L * tt.rowCount()));

            }

            copyStatsToTable(receiverStats, context.receiverTable());
            copyStatsToTable(shooterStats, context.shotTable());

        } catch (Exception e) {
            // copyStatsToTable catches its own errors, so only errors from the scan reach here.
            // The message becomes the description, the item is marked changed, and validation
            // fails.
            ExceptionMonitor.add(e);
            description = e.getMessage();
            changed = true;
            return false;
        }
        return true;
    }

}
