/*
 * Writes the dataset's trace table to a text file in a project subdirectory: one header line of
 * column names, then one line per row. The file name comes from a preference lookup, and each
 * column name gets a suffix chosen by its data type. The static abortFlag is checked before each
 * header column and each row. Progress is reported every 1000 rows.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableCsvExporter extends ParameterizedItem {

    ///////////////////////////////////////////////////////////////////////////////
    // constructor - set item defaults
    ///////////////////////////////////////////////////////////////////////////////
    public TableCsvExporter() {
        visible = true;
        // The item name is taken from the string table by index.
        name = strings[8];
        required = false;
        maxLength = 512;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // afterLoad - no action for this item
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    protected void afterLoad() {
    }

    ///////////////////////////////////////////////////////////////////////////////
    // validate - Core processing engine
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean validate(ProgressListener progressListener) {

        try {

            // get param
            String fileName = Preferences2.string_get(strings[4], strings[7]);

            // get app
            AppContext appContext = AppContext.getInstance();

            // get trace table
            ITraceTable traceTable = appContext.getDataset().traceTable();

            {
                // make file
                String fullPath = Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), strings[3]) + "" + fileName + strings[6];
                progressListener.setStatus(strings[1]);
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fullPath));

                // write headers; an aborted run writes no header line
                boolean headerWritten = true;
                for (int i = 0; i < traceTable.column_count(); i++) {
                    // An abort during the header stops it and skips its newline. If the flag is
                    // still set, the row loop returns false at its first check; with zero rows,
                    // validate returns true.
                    if (abortFlag != 0) {
                        headerWritten = false;
                        break;
                    }
                    if (i >= 1) {
                        bufferedWriter.write("");
                    }
                    String colLabel = traceTable.column_name(i);
                    // The type checks are separate ifs, so a column of any other type keeps its
                    // bare name.
                    if (traceTable.column_type(i) == DataType.Int) {
                        colLabel += strings[0];
                    }
                    if (traceTable.column_type(i) == DataType.Float) {
                        colLabel += strings[5];
                    }
                    if (traceTable.column_type(i) == DataType.Double) {
                        colLabel += strings[2];
                    }
                    bufferedWriter.write(colLabel);
                }
                if (headerWritten) {
                    bufferedWriter.newLine();
                }

                // write data
                for (int i = 0; i < traceTable.rowCount(); i++) {
                    if (abortFlag != 0) {
                        return false;
                    }
                    for (int j = 0; j < traceTable.column_count(); j++) {
                        if (j >= 1) {
                            bufferedWriter.write("");
                        }
                        // getString takes the row index, then the column index.
                        bufferedWriter.write(traceTable.getString(i, j));
                    }
                    bufferedWriter.newLine();
                    // Reports at row 0 and every 1000 rows. The long divisor rowCount + 1 is never
                    // zero and keeps the value under 100. Example: 5000 rows at i = 4000 gives
                    // 400000 / 5001, about 79.98.
                    if (i % 1000 == 0) {
                        progressListener.setProgress(100.0 * i / (traceTable.rowCount() + 1L));
                    }
                }

                // close file
                bufferedWriter.close();
            }
            // return handler
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            description = ex.getMessage();
            changed = true;
            return false;
        }
    }

    /////////////////////////////////////////////////////////////////////////////
// Variables
/////////////////////////////////////////////////////////////////////////////
    public static int abortFlag;

    /////////////////////////////////////////////////////////////////////////////
// Strings
/////////////////////////////////////////////////////////////////////////////
    private static final String[] strings;
    static {
        // Each entry is decoded with the same per-character XOR scheme as above, using this
        // class's own five-value key.
        String[] encoded = { "", "", "", "", "", "", "", "", "" };
        String[] in_strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char chars[] = encoded[i].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= (k % 5 == 0 ? 0x19 : k % 5 == 1 ? 0x1A : k % 5 == 2 ? 0x4B : k % 5 == 3 ? 0x3A : 0x7);
            }
            in_strings[i] = (new String(chars)).intern();
        }
        strings = in_strings;
    }
}
