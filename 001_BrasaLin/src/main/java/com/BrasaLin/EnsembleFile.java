/*
 * Reads and writes a binary trace file whose big-endian header holds a revision int, sample
 * interval float, first sample coordinate float, trace count, sample count and data offset at
 * bytes 0, 4, 8, 12, 16 and 20, followed by one contiguous block of 4-byte floats per trace.
 * readEnsemble pulls the whole file into a buffer from ByteBuffer_Shared, requires revision 1000,
 * then hands the buffer to parseEnsemble, which validates the header and builds the Ensemble's
 * traces. writeEnsemble lays out the same header with sample data starting at byte 1000. Each
 * method reports an exception to ExceptionMonitor before rethrowing it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EnsembleFile {
    /**
     * Lookup strings, filled once at class load and indexed by position; slot 1 is the file-open
     * mode shared by the reader and writer.
     */
    private static final String[] strings;
    static {
        // XOR-decodes the lookup strings
        String[] t = new String[2];
        // Slot i starts at 0 with p at -1; each pass sets i to p + 2 and increments p, so slots 0
        // and 1 are filled before p reaches 0 and the loop stops.
        int i = 0;
        String s = "";
        int p = -1;
        while (true) {
            char[] x = s.toCharArray();
            for (int j = 0, n = x.length; j < n; ++j) {
                // Each character is XORed with one of five key values chosen by its position
                // modulo 5.
                x[j] ^= switch (j % 5) {
                    case 0 -> 43;
                    case 1 -> 22;
                    case 2 -> 109;
                    case 3 -> 8;
                    default -> 42;
                };
            }
            t[i] = new String(x).intern();
            if (p == 0) break;
            i = p + 2;
            s = "";
            ++p;
        }
        strings = t;
    }

    public Ensemble
    readEnsemble(String path) throws Exception {
        try {
            RandomAccessFile file = new RandomAccessFile(path, strings[1]);
            ByteBuffer buffer;
            try {
                long fileLen = file.length();
                // The buffer is sized to the whole file and set to big-endian so header fields and
                // samples are read in the layout writeEnsemble produces.
                buffer = ByteBuffer_Shared.buffer(0, (int) fileLen);
                buffer.order(ByteOrder.BIG_ENDIAN);
                file.read(buffer.array(), 0, (int) fileLen);
            } finally {
                file.close();
            }
            // Only revision 1000, the value writeEnsemble stores at byte 0, is accepted; anything
            // else fails before any parsing.
            int rev = buffer.getInt(0);
            if (rev != 1000) {
                throw new Exception(strings[0]);
            } else {
                return parseEnsemble(buffer);
            }
        } catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }

    protected Ensemble
    parseEnsemble(ByteBuffer buffer) throws Exception {
        try {
            Ensemble ensemble = new Ensemble();
            int offset = 0;
            int dtOffset = 4;
            int lsOffset = 8;
            int traceCountOffset = 12;
            int sampleCountOffset = 16;
            int dataOffsetOffset = 20;

            // The revision is read here but not used, because readEnsemble has already checked it.
            buffer.getInt(offset);
            float dt = buffer.getFloat(dtOffset);
            float ls = buffer.getFloat(lsOffset);
            int traceCount = buffer.getInt(traceCountOffset);
            int sampleCount = buffer.getInt(sampleCountOffset);
            int dataOffset = buffer.getInt(dataOffsetOffset);

            // The checks use long arithmetic so a large count cannot wrap; for example, 10 traces
            // of 500 samples at offset 1000 need 1000 + 10 * 2000 = 21000 bytes, no more than the
            // buffer limit.
            long limit = buffer.limit();
            long traceBytes = 4L * sampleCount;
            if (traceCount < 0 || sampleCount < 0 || dataOffset < 0
                    || traceBytes > limit
                    || dataOffset + traceCount * traceBytes > limit) {
                throw new Exception("Invalid ensemble header");
            }

            // One scratch array is refilled for each trace and passed to insertArray each time.
            float[] p = new float[sampleCount];

            for (int i = 0; i < traceCount; i++) {
                FloatArrayWrapper trace = ensemble.addTrace().data();

                // Trace i starts at dataOffset + i * 4 * sampleCount; with offset 1000 and 500
                // samples, trace 2 starts at byte 5000.
                int sampleOffset = dataOffset + i * (4 * sampleCount);

                for (int j = 0; j < sampleCount; j++) {
                    p[j] = buffer.getFloat(sampleOffset);
                    sampleOffset += 4;
                }

                trace.insertArray(p, sampleCount);
                // Every trace receives the same first sample coordinate and interval taken from
                // the header.
                trace.setFirstSampleCoord(ls);
                trace.setSampleInterval(dt);
            }

            return ensemble;
        } catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }

    /**
     * The sample interval, first coordinate and sample count come from the caller, not from the
     * traces, and are written into the header unchanged.
     */
    public void
    writeEnsemble(String path, Ensemble ensemble, float dt, float ls, int sampleCount)
            throws Exception {
        try {
            int revision = 1000;
            // The header occupies a fixed 1000 bytes, of which only the first 24 hold fields; the
            // rest stays as the buffer provided it.
            int headerLength = 1000;
            int dataOffset = headerLength;
            int traceCount = ensemble.traceCount();
            // For 10 traces of 500 samples the file is 1000 + 500 * 40 = 21000 bytes.
            int fileSize = dataOffset + sampleCount * (traceCount * 4);
            ByteBuffer buffer = ByteBuffer_Shared.buffer(0, fileSize);
            buffer.order(ByteOrder.BIG_ENDIAN);
            int offset = 0;
            int dtOffset = 4;
            int lsOffset = 8;
            int traceCountOffset = 12;
            int sampleCountOffset = 16;
            int dataOffsetOffset = 20;

            buffer.putInt(offset, revision);
            buffer.putFloat(dtOffset, dt);
            buffer.putFloat(lsOffset, ls);
            buffer.putInt(traceCountOffset, traceCount);
            buffer.putInt(sampleCountOffset, sampleCount);
            buffer.putInt(dataOffsetOffset, dataOffset);

            float[] p = new float[sampleCount];

            for (int i = 0; i < traceCount; i++) {
                FloatArrayWrapper trace = ensemble.trace(i).data();

                int bl = trace.length();

                // A trace with no samples is written as sampleCount zeros.
                if (bl>0) { trace.copyToArray(p); }
                else {
                    bl = 0;
                    for (int np = bl; np < sampleCount; np++) {
                        p[np] = 0f;
                    }
                }

                int sampleOffset = headerLength + i * (4 * sampleCount);
                for (int j = 0; j < sampleCount; j++) {
                    buffer.putFloat(sampleOffset, p[j]);
                    sampleOffset += 4;
                }
            }

            // The file is opened with the same mode string used by readEnsemble.
            RandomAccessFile file = new RandomAccessFile(path, strings[1]);
            try {
                file.write(buffer.array(), 0, fileSize);
            } finally {
                file.close();
            }
        } catch (Exception ex) { ExceptionMonitor.add(ex); throw ex; }
    }
}
