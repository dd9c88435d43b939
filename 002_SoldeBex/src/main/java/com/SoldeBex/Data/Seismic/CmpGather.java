/*
 * Holds one gather of compressed traces for grid cell (IndexX, IndexY) at coordinates X, Y, and
 * moves it to and from a per-cell binary file named by the owning manager. The file has a 36-byte
 * header (a magic int, a sample count int fixed at 1000, the trace count as an int, X and Y as
 * doubles, then the two indices as ints), followed by traces serialized by CompressedTrace. When
 * writing, flush appends the buffered Traces to the end of the file and clears them.
 * finishAppending then rewrites the header with the final count. The reading constructor parses
 * the header and can also load the traces, and extractEnsemble copies loaded traces into an
 * Ensemble.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class CmpGather {
    final SparseCmpGatherManager owner;     //needed for IO
    /**
     * Number of traces in the file. When loading it comes from the header; when appending, each
     * successful flush raises it, so it never counts traces still waiting in Traces.
     */
    public int TraceCount;
    public double X;
    public double Y;
    public int IndexX;
    public int IndexY;
    public ArrayList<CompressedTrace> Traces;
    /**
     * Set false by a rejected or failed read in the file constructor; no other method checks it.
     */
    public boolean Valid;

    // string table, XOR-decoded once when the class loads
    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        // Each character is XORed with a key chosen by k % 5, so the key repeats every five
        // positions.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }

    public CmpGather(SparseCmpGatherManager owner)
    {
        this.owner = owner;
        TraceCount = 0;
        Traces = new ArrayList<>();
        Valid = true;
    }

    public CmpGather(SparseCmpGatherManager owner, String fileName, boolean loadTraces)
    {
        this.owner = owner;
        TraceCount = 0;
        Traces = new ArrayList<>();
        Valid = true;
        RandomAccessFile inFile = null;
        try {

            // Cleared first, so any early return or exception leaves the gather marked invalid.
            Valid = false;

            int samples;

            inFile = new RandomAccessFile(fileName, STRINGS[0]);

            int magic = inFile.readInt();
            // These returns close the file themselves because the catch block, which also closes
            // it, is not reached.
            if (magic != 838383) {
                inFile.close();
                return;
            }
            samples = inFile.readInt();
            if (samples != 1000) {
                inFile.close();
                return;
            }

            TraceCount = inFile.readInt();

            X = inFile.readDouble();
            Y = inFile.readDouble();

            IndexX = inFile.readInt();
            IndexY = inFile.readInt();

            // Without loadTraces only the header is read, so Traces stays empty while TraceCount
            // still gives the file's count.
            if (loadTraces) {
                System.out.println(String.format(STRINGS[2], IndexX, IndexY, TraceCount));
                for (int i = 0; i < TraceCount; i++) {
                    // If the file is shorter than its header claims, fewer traces are loaded. The
                    // loop still runs to TraceCount and logs each missing index, and the gather
                    // stays Valid.
                    if (inFile.getFilePointer() < inFile.length()) {
                        Traces.add(new CompressedTrace(inFile));
                    } else {
                        System.out.println(String.format(STRINGS[1], i, TraceCount));
                    }
                }
            }
            inFile.close();
            Valid = true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            Valid = false;
            try { if (inFile != null) inFile.close(); } catch (Exception closeError) { }
        }
    }

    public void extractEnsemble(Ensemble outDataEnsemble)
    {
        try {
            // Existing traces are cleared first. An exception partway through leaves the ensemble
            // partly filled.
            outDataEnsemble.clearTraces(false);
            int shotAssign_ID = outDataEnsemble.dictionary().addEntry(STRINGS[5],STRINGS[6],DataType.Int);
            int receiverAssign_ID = outDataEnsemble.dictionary().addEntry(STRINGS[5],STRINGS[8],DataType.Int);
            int traceTableIndexAssign_ID = outDataEnsemble.dictionary().addEntry(STRINGS[5],STRINGS[7],DataType.Int);
            float[] out_data = new float[10];
            for (CompressedTrace ct: Traces) {
                EnsembleTrace et = outDataEnsemble.addTrace();
                et.header().putInt(shotAssign_ID,ct.ShotID);
                et.header().putInt(receiverAssign_ID,ct.ReceiverID);
                et.header().putInt(traceTableIndexAssign_ID,ct.TraceTableIndex);
                // The array is reallocated only when a trace's length differs, so traces of 1000
                // samples each share one array after the first resize from 10.
                if (ct.Data.length != out_data.length) {
                    out_data = new float[ct.Data.length];
                }
                ct.getData(out_data);
                et.data().insertArray(out_data,out_data.length);
                et.data().setFirstSampleCoord(ct.Time);
                et.data().setSampleInterval(ct.Digi);
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void finishAppending()
    {
        String fileName;
        int samples = 1000;
        int magic = 838383;
        try {
            fileName = owner.getFileName(IndexX,IndexY);
            // If no trace was ever flushed, the cell's file is deleted instead of being left
            // holding only a header.
            if (TraceCount < 1) {
                if (Tools_FileSystem.exists_file(fileName)) {
                    Tools_FileSystem.deleteFile(fileName);
                }
                return;
            }
            // The file pointer starts at byte 0, so these writes replace the 36-byte header in
            // place. The traces already appended stay behind it.
            try (RandomAccessFile outFile = new RandomAccessFile(fileName, STRINGS[0])) {
                outFile.writeInt(magic);
                outFile.writeInt(samples);
                outFile.writeInt(TraceCount);
                outFile.writeDouble(X);
                outFile.writeDouble(Y);
                outFile.writeInt(IndexX);
                outFile.writeInt(IndexY);
            }

            System.out.println(String.format(STRINGS[3], IndexX, IndexY, TraceCount, Traces.size()));

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    public void flush()
    {
        String fileName;
        int samples;
        int magic;
        try {
            if (Traces.size() < 1) {
                return;
            }
            magic = 838383;
            samples = 1000;
            fileName = owner.getFileName(IndexX,IndexY);
            // A new file gets a header carrying the TraceCount known at this moment;
            // finishAppending later writes the final count.
            if (!Tools_FileSystem.exists_file(fileName)) {
                try (RandomAccessFile outFile = new RandomAccessFile(fileName, STRINGS[0])) {
                    outFile.writeInt(magic);
                    outFile.writeInt(samples);
                    outFile.writeInt(TraceCount);
                    outFile.writeDouble(X);
                    outFile.writeDouble(Y);
                    outFile.writeInt(IndexX);
                    outFile.writeInt(IndexY);
                }
            }
            File oldFile = new File(fileName);
            // Measured after any header is written, so for a new file appending starts at byte 36.
            long oldLength = oldFile.length();
            RandomAccessFile outFile = new RandomAccessFile(fileName, STRINGS[0]);
            try {
                outFile.seek(oldLength);

                for (CompressedTrace ct : Traces) {
                    ct.write(outFile);
                }
            } catch (Exception ex) {
                outFile.setLength(oldLength);                  // drop the traces appended so far; they stay in Traces for the next flush
                throw ex;
            } finally {
                outFile.close();
            }
            // The count and the buffer change only after every trace has been written, so a failed
            // flush leaves both as they were.
            TraceCount += Traces.size();
            System.out.println(String.format(STRINGS[4], IndexX, IndexY, TraceCount, Traces.size()));
            Traces.clear();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
