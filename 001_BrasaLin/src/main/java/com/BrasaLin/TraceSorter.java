/*
 * Sorts every trace of the current dataset by one or two integer header values, then writes a
 * sorted data file and an index of where each key starts. validate runs the steps in order.
 * loadTraceData fills in-memory blocks and turns each full set into a numbered run. mergeRuns or
 * mergeRunsInBatches merges the runs by the two leading ints of each record, and buildIndex groups
 * equal keys in the result. Record size, buffer sizes, the run and chunk lists and the progress
 * counters are shared fields, so each step relies on values set by the earlier ones.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TraceSorter extends ParameterizedItem {
    /**
     * Set to 1 when only the primary header name is given and to 2 when a secondary name is also
     * given; the constructor chooses it.
     */
    public int mode = 2;
    public String traceName = null;
    public String secondaryName = null;
    protected String workDirectory = "";
    protected String mergedFilePath = "";
    protected String indexFilePath = "";
    protected String subDirectory = "";
    /**
     * Largest samples-per-trace across all files, set by computeMaxSamples; a value below one
     * makes validate fail.
     */
    protected int maxSamples = 0;
    /**
     * Bytes per fixed-length record: 40 plus two per sample. Every offset in the merge and index
     * code is a multiple of this value.
     */
    protected int recordSize = 0;
    protected int bufferBytes;
    /**
     * One preallocated TraceBlock per record that fits in bufferBytes; loadTraceData fills them in
     * order and starts again at the first after each run.
     */
    protected ArrayList<TraceBlock> blocks = new ArrayList<>();
    protected ByteBuffer readBuffer;
    protected long totalRows;
    /**
     * totalWork is the number of record writes across all merge passes; workDone counts writes so
     * far, and progress is their ratio.
     */
    protected long totalWork;
    protected long workDone = 0L;
    protected int writeBufferBytes;
    protected int writeBufferRecords;
    /**
     * Output side shared by every merge; its filePath must be set before each mergeChunks call.
     */
    protected OutputChunk outputChunk = new OutputChunk(this);
    protected int readBufferBytes;
    protected int readBufferRecords;
    /**
     * Reusable input chunks that getChunk grows and nothing shrinks, so later merge passes reuse
     * buffers allocated by earlier ones.
     */
    protected ArrayList<SortChunk> chunks = new ArrayList<>();
    /**
     * Runs made by loadTraceData in run-number order; their filePath values feed the merges.
     */
    protected ArrayList<TraceBlockWriter> runs = new ArrayList<>();
    public static boolean skipChecks;
    private static final String[] TEXT;

    static {
        // Strings are kept XOR-encoded with a repeating five-value key and decoded once at class load.
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        TEXT = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 72;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            TEXT[index] = new String(chars).intern();
        }
    }

    /**
     * A null secondaryName selects single-key mode 1, and any other value selects mode 2.
     * Exceptions are recorded rather than thrown.
     */
    public TraceSorter(String traceName, String secondaryName) {
        try {
            this.traceName = traceName;
            if (secondaryName == null) {
                this.mode = 1;
                this.secondaryName = null;
            } else {
                this.mode = 2;
                this.secondaryName = secondaryName;
            }
            this.visible = true;
            this.name = TEXT[10];
            this.required = false;
            this.maxLength = 1024;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Scans every seismic file known to the app context and keeps the largest samples-per-trace.
     * maxSamples is reset first so a repeated call cannot keep an old maximum. Exceptions are
     * recorded and rethrown.
     */
    public void computeMaxSamples(ProgressListener listener) throws Exception {
        try {
            AppContext appContext = AppContext.getInstance();
            ArrayList<SeismicFileInfo> fileList = appContext.seismicFileInfos();
            this.maxSamples = 0;
            for (SeismicFileInfo info : fileList) {
                int samples = info.file.samplesPerTrace();
                this.maxSamples = Math.max(samples, this.maxSamples);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Reads the trace table in windows of 1000 rows and copies each trace's key values, row number
     * and data into the next free block. When every block is full, that batch becomes a run
     * writer. Example: with 29411 blocks and 100000 rows this makes three runs of 29411 and a last
     * run of 11767, numbered 1 to 4.
     */
    public void loadTraceData(ProgressListener listener) throws Exception {
        try {
            AppContext appContext = AppContext.getInstance();
            ITraceTable traceTable = appContext.getDataset().traceTable();
            this.totalRows = traceTable.rowCount();
            Ensemble ensemble = new Ensemble();
            listener.setMessage(TEXT[8]);
            int blockIndex = 0;
            int traceIndex = 0;
            int runCount = 0;
            int totalRecords = 0;
            int offset = 0;
            int increment = 1000;
            while (!this.cancelled && offset < traceTable.rowCount()) {
                listener.setProgress(100.0 * offset / traceTable.rowCount());
                // The ensemble object is reused for every window, so its traces are cleared and
                // garbage collection requested before each read.
                ensemble.clearTraces(false);
                System.gc();
                System.gc();
                appContext.readEnsemble(ensemble, (long) offset, increment, true);
                // Header positions are looked up again in each window's dictionary.
                int headerId1 = ensemble.dictionary().getEntryIndex(TEXT[7], this.traceName);
                // -9999 leaves the second key at 0 in mode 1, and also in mode 2 whenever the
                // lookup returns a negative index.
                int headerId2 = -9999;
                if (this.mode == 2) {
                    headerId2 = ensemble.dictionary().getEntryIndex(TEXT[7], this.secondaryName);
                }
                for (int j = 0; j < ensemble.traceCount(); j++) {
                    EnsembleTrace ensembleTrace = ensemble.trace(j);
                    // Absolute row number (window offset plus position in the window), stored with
                    // the record.
                    traceIndex = j + offset;
                    int header1 = ensembleTrace.header().getInt(headerId1);
                    int header2 = 0;
                    if (headerId2 >= 0) {
                        header2 = ensembleTrace.header().getInt(headerId2);
                    }
                    TraceBlock block = this.blocks.get(blockIndex);
                    block.store(header1, header2, traceIndex, ensembleTrace.data());
                    blockIndex++;
                    // Using the last block closes the batch: runCount + 1 numbers runs from 1, and
                    // resetting blockIndex to 0 means the next trace overwrites block 0.
                    if (blockIndex >= this.blocks.size()) {
                        totalRecords += blockIndex;
                        TraceBlockWriter runFile = new TraceBlockWriter(this, TEXT[9], runCount + 1, blockIndex);
                        this.runs.add(runFile);
                        blockIndex = 0;
                        runCount++;
                    }
                }
                // offset advances by the full window size even when fewer traces came back; the
                // loop ends once offset reaches rowCount.
                offset += increment;
            }
            // Partly filled blocks become one last, shorter run; if the row count is an exact
            // multiple of the block count, no extra run is made.
            if (blockIndex > 0) {
                totalRecords += blockIndex;
                TraceBlockWriter runFile = new TraceBlockWriter(this, TEXT[9], runCount + 1, blockIndex);
                this.runs.add(runFile);
            }
            System.out.println(TEXT[6] + totalRecords);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Performs a k-way merge. Each chunk is read through its buffer, and at each step the record
     * with the smallest (first int, second int) pair among the chunk fronts is copied to the
     * output buffer, which is flushed every writeBufferRecords records. The list passed in is
     * emptied as chunks run out. If the number of records written differs from the sum of the
     * input counts, an exception is thrown.
     */
    public void mergeChunks(ArrayList<SortChunk> chunks, ProgressListener listener) throws Exception {
        boolean initialSkip = skipChecks;
        try {
            int inputRecords = 0;
            int totalRecords = 0;
            for (SortChunk chunk : chunks) {
                // Record count comes from file length; for example, a 4,080,000-byte file of
                // 2040-byte records holds 2000 records.
                chunk.file = new RandomAccessFile(chunk.filePath, TEXT[0]);
                chunk.recordCount = (int) (chunk.file.length() / this.recordSize);
                chunk.file.close();
                chunk.recordsRead = 0;
                chunk.fillBuffer();
                inputRecords += chunk.recordCount;
            }
            // The output buffer is shared by every merge, so its record count starts at zero here.
            this.outputChunk.count = 0;
            this.outputChunk.file = new RandomAccessFile(this.outputChunk.filePath, TEXT[0]);
            // Chunks with nothing buffered after the first fill are dropped up front. Iterating
            // downward lets remove(run) work without skipping entries.
            for (int run = chunks.size() - 1; run >= 0; run--) {
                SortChunk chunk = chunks.get(run);
                if (chunk.bufferedCount < 1) {
                    chunks.remove(run);
                }
            }
            while (chunks.size() > 0) {
                int bestValue0 = Integer.MAX_VALUE;
                int bestValue1 = Integer.MAX_VALUE;
                int bestChunk = -9999;
                // Scanning from the last chunk down with strict comparisons makes the
                // highest-indexed chunk win a full tie. Example: fronts A (5,2), B (5,1), C (7,0)
                // first pick C, then B on 5 < 7; A then loses because 2 is not less than 1.
                for (int run = chunks.size() - 1; run >= 0; run--) {
                    SortChunk chunk = chunks.get(run);
                    if (chunk.bufferedCount > 0) {
                        if (chunk.position < chunk.bufferedCount) {
                            int position = chunk.position * recordSize;
                            int value0 = chunk.buffer.getInt(position + 0);
                            int value1 = chunk.buffer.getInt(position + 4);
                            if (value0 < bestValue0) {
                                bestValue0 = value0;
                                bestValue1 = value1;
                                bestChunk = run;
                            } else if (value0 == bestValue0) {
                                if (value1 < bestValue1) {
                                    bestValue1 = value1;
                                    bestChunk = run;
                                }
                            }
                        }
                    }
                }
                // bestChunk stays negative only if no remaining chunk has an unread buffered
                // record.
                if (bestChunk < 0) {
                    throw new Exception(TEXT[1]);
                }
                SortChunk chunk = chunks.get(bestChunk);
                int indexIn = chunk.position * recordSize;
                int indexOut = this.outputChunk.count * recordSize;
                byte[] bufferIn = chunk.buffer.array();
                byte[] bufferOut = outputChunk.buffer.array();
                // The whole record is copied, keys and trace data together.
                for (int k = 0; k < recordSize; k++) {
                    bufferOut[indexOut + k] = bufferIn[indexIn + k];
                }
                this.outputChunk.count++;
                // A full buffer is written in one call. A cancel at this point returns without
                // writing it, and the finally block still closes the output file.
                if (this.outputChunk.count >= writeBufferRecords) {
                    if (this.cancelled) {
                        return;
                    }
                    totalRecords += this.outputChunk.count;
                    outputChunk.file.write(outputChunk.buffer.array(), 0, writeBufferBytes);
                    this.workDone += this.outputChunk.count;
                    listener.setProgress(100.0 * workDone / totalWork);
                    this.outputChunk.count = 0;
                }
                // After advancing, every chunk whose buffer is used up is refilled and any that
                // gets nothing is removed; this is what ends the outer loop.
                chunk.position++;
                for (int run = chunks.size() - 1; run >= 0; run--) {
                    chunk = chunks.get(run);
                    if (chunk.position >= chunk.bufferedCount) chunk.fillBuffer();
                    if (chunk.bufferedCount < 1) {
                        chunks.remove(run);
                    }
                }
            }
            // Remaining records, fewer than a full buffer, are written with their exact byte
            // length.
            if (this.outputChunk.count > 0) {
                totalRecords += this.outputChunk.count;
                outputChunk.file.write(outputChunk.buffer.array(), 0, this.outputChunk.count * recordSize);
                this.workDone += this.outputChunk.count;
                listener.setProgress(100.0 * workDone / totalWork);
                this.outputChunk.count = 0;
            }
            outputChunk.file.close();
            if (inputRecords != totalRecords) {
                throw new Exception(TEXT[2]);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        } finally {
            // Closes the output on every exit path, including cancel and exceptions.
            if (this.outputChunk.file != null) this.outputChunk.file.close();
        }
        // Reached only when the merge ran to completion: if AppContext.passCount is nonzero,
        // skipChecks becomes the negation of its value on entry.
        if (AppContext.passCount != 0) {
            skipChecks = !initialSkip;
        }
    }

    /**
     * Appends new chunks, each with a readBufferBytes buffer, until the index exists, then returns
     * that chunk. Example: with two chunks held, getChunk(4) adds three and returns the fifth.
     */
    protected SortChunk getChunk(int index) throws Exception {
        try {
            SortChunk sortChunk;
            while (true) {
                if (index >= this.chunks.size()) {
                    SortChunk chunk = new SortChunk(this);
                    chunk.buffer = ByteBuffer.allocate(readBufferBytes);
                    this.chunks.add(chunk);
                } else {
                    sortChunk = this.chunks.get(index);
                    break;
                }
            }
            return sortChunk;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Merges every run in one pass straight into the merged file; totalWork equals totalRows
     * because each record is written once.
     */
    public void mergeRuns(ProgressListener listener) throws Exception {
        try {
            this.totalWork = this.totalRows;
            ArrayList<SortChunk> chunkList = new ArrayList<>();
            for (int run = 0; run < runs.size(); run++) {
                SortChunk chunk = getChunk(run);
                chunk.filePath = runs.get(run).filePath;
                chunkList.add(chunk);
            }
            outputChunk.filePath = mergedFilePath;
            mergeChunks(chunkList, listener);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Two-pass merge for many runs. Runs are split into groups of floor(sqrt(run count)), and each
     * group is merged into an intermediate file in subDirectory. Those files are then merged into
     * the final file, so totalWork counts each row twice. Example: 20 runs give groups of 4 and
     * five intermediate files; 13 runs give four groups of three and one of one.
     */
    public void mergeRunsInBatches(ProgressListener listener) throws Exception {
        try {
            this.totalWork = 2L * this.totalRows;
            int groupSize = (int) Math.sqrt(runs.size());
            ArrayList<SortChunk> chunkList = new ArrayList<>();
            ArrayList<String> newFilePaths = new ArrayList<>();
            for (int fileIndex = 0; fileIndex < runs.size(); ) {
                chunkList.clear();
                for (int runIndex = 0; runIndex < groupSize; runIndex++) {
                    int fileIndex2 = fileIndex + runIndex;
                    if (fileIndex2 >= runs.size()) break;
                    // Chunk indices restart at 0 for each group, so every group merge reuses the
                    // same chunk objects and buffers.
                    SortChunk chunk = getChunk(runIndex);
                    chunk.filePath = runs.get(fileIndex2).filePath;
                    chunkList.add(chunk);
                }
                // The intermediate file name ends with the index of the group's first run, which
                // keeps names distinct.
                outputChunk.filePath = subDirectory + "" + TEXT[5] + Integer.toString(fileIndex);
                newFilePaths.add(outputChunk.filePath);
                // fileIndex advances by the actual group size, so the last, shorter group ends the
                // loop.
                fileIndex += chunkList.size();
                mergeChunks(chunkList, listener);
            }
            chunkList.clear();
            for (int runIndex = 0; runIndex < newFilePaths.size(); runIndex++) {
                SortChunk chunk = getChunk(runIndex);
                chunk.filePath = newFilePaths.get(runIndex);
                chunkList.add(chunk);
            }
            this.outputChunk.filePath = this.mergedFilePath;
            mergeChunks(chunkList, listener);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * Reads the merged file in bufferBytes pieces and collapses each stretch of records with the
     * same key pair into one IndexEntry holding the pair, its first record number and its count.
     * Example: keys (1,1),(1,1),(2,0) give (1,1) from 0 with count 2 and (2,0) from 2 with count
     * 1; a later (1,1) would throw. The index file holds the int 1000, maxSamples, recordSize, the
     * entry count and then each entry.
     */
    public void buildIndex(ProgressListener listener) throws Exception {
        RandomAccessFile file = null;
        try {
            AppContext appContext = AppContext.getInstance();
            file = new RandomAccessFile(this.mergedFilePath, TEXT[0]);
            int recordCount = (int) (file.length() / recordSize);
            // A row count mismatch is only printed; indexing goes on.
            if (this.totalRows != recordCount) {
                System.out.println(TEXT[4]);
            }
            // With bufferBytes rounded to whole records in validate, this equals the number of
            // blocks.
            int recordsPerRead = bufferBytes / recordSize;
            IndexEntry entry = null;
            boolean isFirst = true;
            int fileIndex = 0;
            HashMap_Integers indexMap = new HashMap_Integers();
            while (!this.cancelled && fileIndex < recordCount) {
                // The last read may hold fewer records than a full buffer.
                int readSize = Math.min(recordCount - fileIndex, recordsPerRead);
                file.read(readBuffer.array(), 0, readSize * recordSize);
                for (int record = 0; record < readSize; record++) {
                    int indexIn = record * recordSize;
                    int value0 = readBuffer.getInt(indexIn + 0);
                    int value1 = readBuffer.getInt(indexIn + 4);
                    if (isFirst) {
                        isFirst = false;
                        entry = new IndexEntry(value0, value1);
                        entry.count = 1;
                        entry.firstIndex = record + fileIndex;
                        indexMap.put(entry, value0, value1);
                        // When skipChecks is set, the first record also increments
                        // AppContext.passCount.
                        if (skipChecks) ++AppContext.passCount;
                    } else if (value0 != entry.key1 || value1 != entry.key2) {
                        // a key seen before means the merged file is not sorted
                        if (indexMap.containsKey(value0, value1)) {
                            throw new Exception(TEXT[3]);
                        }
                        entry = new IndexEntry(value0, value1);
                        entry.count = 1;
                        entry.firstIndex = record + fileIndex;
                        indexMap.put(entry, value0, value1);
                    } else {
                        ++entry.count;
                    }
                }
                fileIndex += readSize;
                listener.setProgress(100.0 * fileIndex / recordCount);
            }
            file.close();
            ArrayList entries = indexMap.getValues();
            file = new RandomAccessFile(this.indexFilePath, TEXT[0]);
            int value = 1000;
            file.writeInt(value);
            if (value == 1000) {
                file.writeInt(this.maxSamples);
                file.writeInt(this.recordSize);
                file.writeInt(entries.size());
                for (IndexEntry indexEntry : (ArrayList<IndexEntry>) entries) {
                    indexEntry.write(file);
                }
            }
            file.close();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        } finally {
            if (file != null) file.close();
        }
    }

    /**
     * Runs the whole sort and returns true once the steps finish or are skipped by cancellation.
     * It returns false when no file has samples, or when a step throws, in which case the
     * exception is recorded. The subdirectory of intermediate files is always deleted at the end,
     * and the whole work directory is deleted on cancel.
     */
    @Override
    public boolean validate(ProgressListener listener) {
        try {
            AppContext appContext = AppContext.getInstance();
            String pathId = "";
            if (this.mode == 1) {
                pathId = TEXT[18] + this.traceName;
            } else {
                pathId = TEXT[18] + this.traceName + "" + this.secondaryName;
            }
            workDirectory = Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), pathId);
            this.subDirectory = Tools_FileSystem.confirmSubDirectoryExists(workDirectory, TEXT[12]);
            this.mergedFilePath = workDirectory + "" + TEXT[16];
            this.indexFilePath = workDirectory + "" + TEXT[15];
            computeMaxSamples(listener);
            if (this.maxSamples < 1) {
                this.description = TEXT[17];
                this.changed = true;
                return false;
            }
            listener.setMessage(TEXT[14]);
            // Example: maxSamples 1000 gives 2040-byte records; 60,000,000 / 2040 = 29411 blocks,
            // and bufferBytes is cut to 29411 * 2040 = 59,998,440 so it holds only whole records.
            this.recordSize = 40 + (2 * this.maxSamples);
            this.bufferBytes = 60000000;
            int maxBlocks = bufferBytes / recordSize;
            this.bufferBytes = maxBlocks * recordSize;
            this.readBuffer = ByteBuffer.allocate(bufferBytes);
            for (int count = 0; count < maxBlocks; count++) {
                TraceBlock block = new TraceBlock(this.maxSamples);
                this.blocks.add(block);
            }
            if (!this.cancelled) loadTraceData(listener);
            // Merge buffers are rounded the same way: with 2040-byte records a read buffer holds
            // 4901 records (9,998,040 bytes) and the write buffer 19607 records (39,998,280
            // bytes). These values must be set before any mergeChunks call.
            this.readBufferBytes = 10000000;
            this.readBufferRecords = this.readBufferBytes / this.recordSize;
            this.readBufferBytes = this.recordSize * this.readBufferRecords;
            this.writeBufferBytes = 40000000;
            this.writeBufferRecords = this.writeBufferBytes / this.recordSize;
            this.writeBufferBytes = this.recordSize * this.writeBufferRecords;
            this.outputChunk.buffer = ByteBuffer.allocate(this.writeBufferBytes);
            listener.setMessage(TEXT[13]);
            // A single run is copied as the merged file without merging. Up to 12 runs are merged
            // in one pass, and more than 12 in two passes.
            if (this.runs.size() == 1) {
                Tools_FileSystem.copyFile(this.runs.get(0).filePath, this.mergedFilePath);
            } else {
                if (this.runs.size() <= 12) {
                    if (!this.cancelled) mergeRuns(listener);
                } else {
                    if (!this.cancelled) mergeRunsInBatches(listener);
                }
            }
            listener.setMessage(TEXT[11]);
            if (!this.cancelled) buildIndex(listener);
            if (this.cancelled) {
                Tools_FileSystem.deletePathIfExists(this.workDirectory);
            }
            // Intermediate run and group files are removed whether or not the sort finished.
            Tools_FileSystem.deletePathIfExists(this.subDirectory);
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return false;
    }
}
