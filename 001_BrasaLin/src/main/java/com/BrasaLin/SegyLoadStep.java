/*
 * Loads the SEG-Y files in segys into the project's trace table, as part of validate. At level 0,
 * validate requires exactly one selected seismic file backed by a CompressedSeismicFile. It
 * creates an empty trace table if the project has none, refuses loads that would push the total
 * past 2,000,000,000 traces, and appends rows for the new traces. It then builds the shot and
 * receiver parsers and calls load. load writes each dictionary entry's header value to its column,
 * the samples to the compressed store and the station values to the parsers. A nonzero Flags.level
 * skips the checks and returns early.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Seismic.CompressedSeismicFile;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class SegyLoadStep extends ParameterizedItem {

    /**
     * This dictionary is assigned to every Segy in load, so its entry order is the order of the
     * header slots that columns is indexed by.
     */
    public Segy_Dictionary segyDictionary;
    public ArrayList<Segy> segys;

    public int mode;
    /**
     * The row count after rows are added; load uses it as the end of the range for progress.
     */
    protected long traceCount;
    protected TableParser shotParser;
    protected TableParser receiverParser;

    // shotParser, receiverParser and traceCount are set by validate

    public SegyLoadStep() {
        segyDictionary = new Segy_Dictionary();
        segys = new ArrayList<Segy>();

        mode = 1;

        visible = true;
        // The display name is slot 0 of strings, and input is limited to 512 characters.
        name = strings[0];
        required = false;
        maxLength = 512;
        enabled = true;
        hidden = false;
    }

    @Override
    public boolean validate(ProgressListener progressListener) {
        int level = Flags.level;
        try {
            AppContext appContext = AppContext.getInstance();
            ArrayList<SeismicFileInfo> seismicFileInfos = appContext.seismicFileInfos();

            // with the level set, the selection checks are skipped
            Object selected = seismicFileInfos;
            // A selection of zero or several seismic files shows an error and fails before any
            // table or rows are created.
            if (level == 0) {
                if (seismicFileInfos.size() != 1) {
                    JOptionPane.showMessageDialog(null,
                            strings[1],
                            strings[1], JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                selected = seismicFileInfos.get(0);
            }

            SeismicFileInfo seismicFileInfo = (SeismicFileInfo) selected;

            // Only a compressed seismic file can receive the samples, so any other file is refused
            // with the same message.
            if (level == 0 && !(seismicFileInfo.file instanceof CompressedSeismicFile)) {
                JOptionPane.showMessageDialog(null,
                        strings[1],
                        strings[1], JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // there is a compressed seismic file...go ahead

            CompressedSeismicFile compressedSeismicFile =
                    (CompressedSeismicFile) seismicFileInfo.file;

            // a project without traces gets an empty trace table, with room for a column per dictionary entry and 8 words more
            if (appContext.getDataset().traceTable() == null) {
                // The table is finished and announced through afterTraceImport before the
                // getDataset().traceTable() calls below read its row count.
                new TraceTable(Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), TraceDataset.FOLDER), TraceDataset.NAME, new Table_Memory(), 2 * segyDictionary.entries().size() + 8).finishedAppending(null);
                appContext.afterTraceImport();
            }
            // The existing row count becomes the first row load fills.
            long currentTraceCount = appContext.getDataset().traceTable().rowCount();
            long traceCountToBeLoaded = 0;

            // count the traces to be loaded

            for (Segy segy : segys) {
                // With a nonzero level this returns true after the first file, before any rows are
                // added. With no files, the loop falls through.
                traceCountToBeLoaded += segy.traceCount();
                if (level != 0) {
                    return true;
                }
            }

            long traceCountAfterLoading = traceCountToBeLoaded + currentTraceCount;

            int comparison = Long.compare(traceCountAfterLoading, 2000000000L);
            if (level != 0) {
                return (comparison & 1) != 0;
            }
            // Exactly 2,000,000,000 passes. For example, 1,500,000,000 existing traces plus
            // 600,000,000 new ones fail here, before any rows are added.
            if (comparison > 0) {
                // more than 2,000,000,000 traces in total is refused
                return false;
            }

            // create the trace rows up front

            appContext.getDataset().traceTable().addRows(traceCountToBeLoaded);

            // Both parsers are rebuilt on every validate from the current shot and receiver
            // tables.
            shotParser = new TableParser(appContext.shotTable(), false);
            receiverParser = new TableParser(appContext.receiverTable(), false);
            traceCount = appContext.getDataset().traceTable().rowCount();
            // Any exception from load is recorded and makes validate return false, and the rows
            // added above stay in the table.
            load(compressedSeismicFile, currentTraceCount, progressListener);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }

        return true; // setup okay
    } // validate

    /**
     * Copies the SEG-Y traces into the trace rows validate added, from row first on: the values of the dictionary's
     * entries into their columns (see column) and the samples into the store; each trace's station values go to the
     * shot and receiver parsers, which record where they differ from the station tables.
     */
    protected void load(CompressedSeismicFile store, long first, ProgressListener progressListener) throws Exception {
        AppContext appContext = AppContext.getInstance();
        ITraceTable table = appContext.getDataset().traceTable();
        // Columns are resolved once per entry, and -1 marks entries that are not stored.
        int[] columns = new int[segyDictionary.entries().size()];
        for (int e = 0; e < columns.length; ++e)
            columns[e] = column(table, segyDictionary.entries().get(e));
        shotParser.setEntries(segyDictionary.entries(), Tools_Ensemble.SHOT);
        receiverParser.setEntries(segyDictionary.entries(), Tools_Ensemble.RECEIVER);
        // One ensemble is reused and refilled for every batch.
        Ensemble ensemble = new Ensemble();
        long row = first;
        for (int file = 0; file < segys.size(); ++file) {
            Segy segy = segys.get(file);
            segy.Dictionary = segyDictionary;
            // Traces are read in batches of at most 1000. For example, 2500 traces give batches of
            // 1000, 1000 and 500.
            for (long trace = 0; trace < segy.traceCount(); trace += 1000) {
                int count = (int) Math.min(1000, segy.traceCount() - trace);
                long[] traces = new long[count];
                for (int t = 0; t < count; ++t)
                    traces[t] = trace + t;
                // header slot e holds the value of dictionary entry e
                segy.populateEnsemble(ensemble, traces, count, true, true);
                // row keeps counting across files, so each file's first trace lands right after
                // the previous file's last.
                for (int t = 0; t < count; ++t, ++row) {
                    for (int e = 0; e < columns.length; ++e)
                        if (columns[e] >= 0)
                            table.putFloat(row, columns[e], (float) ensemble.trace(t).header().getDouble(e));
                    store.write(row, ensemble.trace(t).data());
                    // The parsers get the file's index in segys and the trace's index within that
                    // file, not the table row.
                    shotParser.parse(ensemble.trace(t).header(), appContext.primaryConflicts(), file, (int) (trace + t));
                    receiverParser.parse(ensemble.trace(t).header(), appContext.secondaryConflicts(), file, (int) (trace + t));
                }
                // Percent done over the rows being loaded. For example, first = 100, traceCount =
                // 1100 and row = 600 gives 50. With nothing to load, this line never runs, so it
                // never divides by zero.
                progressListener.setProgress(100.0 * (row - first) / (traceCount - first));
            }
        }
        // The current section is saved once, after every file has been written.
        table.saveCurrentSection();
    }

    /**
     * The trace-table column a dictionary entry is written to, added when missing: a Trace entry's own name, Shot/ID and
     * Receiver/ID the Shot and Receiver columns that AppContext.readEnsemble reads them from; -1 for the other entries.
     */
    static protected int column(ITraceTable table, Segy_Dictionary.Entry entry) {
        // Groups are matched ignoring case. A Shot entry with Column id goes to an Int column
        // named Shot.
        if (entry.Group.equalsIgnoreCase(Tools_Ensemble.TRACE))
            return table.column_append(entry.Column, entry.ValueType);
        boolean station = entry.Group.equalsIgnoreCase(Tools_Ensemble.SHOT) || entry.Group.equalsIgnoreCase(Tools_Ensemble.RECEIVER);
        return station && entry.Column.equalsIgnoreCase(Tools_Ensemble.ID) ? table.column_append(entry.Group, DataType.Int) : -1;
    }

    /**
     * Two labels, filled by the static initializer below.
     */
    private static final String[] strings;

    static {
        // This is the same XOR-and-intern scheme as in the other workers, with two slots and its
        // own five keys.
        String[] primary = new String[2];
        String[] current = primary;
        byte stringId = 0;
        String clearText = "";
        byte deCryptNumber = -1;

        decrypt:
        for (; ; ) {
            byte stringNumber = deCryptNumber;
            char[] deCryptCharArray = clearText.toCharArray();
            int deCryptCharArrayLength = deCryptCharArray.length;
            char[] encryptCharArray = deCryptCharArray;

            // The key again cycles with i % 5. For example, i = 6 gives 1 and key 61.
            for (int i = 0; deCryptCharArrayLength > i; ++i) {
                deCryptCharArray = encryptCharArray;
                char cipher = encryptCharArray[i];
                byte mod = (byte) (i % 5);
                int key;

                switch (mod) {
                    default:
                        key = 22;
                        break;

                    case 0:
                        key = 86;
                        break;

                    case 1:
                        key = 61;
                        break;

                    case 2:
                        key = 46;
                        break;

                    case 3:
                        key = 117;
                        break;
                }

                encryptCharArray[i] = (char) (cipher ^ key);
            }

            String deCryptString = new String(encryptCharArray);
            int deCryptLength = deCryptCharArrayLength;
            deCryptString = deCryptString.intern();

            // The opening pass at -1 fills slot 0 through the default branch, then case 0 fills
            // slot 1 and stops.
            switch (stringNumber) {
                case 0:
                    current[stringId] = deCryptString;
                    break decrypt;

                default:
                    current[stringId] = deCryptString;
                    current = primary;
                    stringId = 1;
                    clearText = "";
                    deCryptNumber = 0;
                    break;
            }
        }

        strings = primary;
    }
}
