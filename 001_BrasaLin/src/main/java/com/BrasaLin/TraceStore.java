/*
 * Reads seismic-style trace records from two files in one directory. The index file lists entries
 * keyed by shot and location, and the data file holds fixed-size records. The constructor loads
 * the index only when both files exist and the version field is 1000, and it then sets `loaded`.
 * loadTraces looks up an entry, reads its consecutive records, scales their 16-bit samples to
 * floats and appends one trace per record to an Ensemble. The `samples` scratch array is shared
 * across calls, and errors go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TraceStore {
	/**
	 * Maps a (shot, location) pair to its entry. `entries` keeps the same objects in file order.
	 */
	protected HashMap_Integers<IndexEntry> index   = new HashMap_Integers <IndexEntry> ();
	protected ArrayList<IndexEntry>        entries = new ArrayList<IndexEntry> ();

	protected String basePath = "";
	protected String dataPath = "";
	protected String indexPath = "";

	protected boolean loaded = false;
	public boolean isLoaded () {return this.loaded;}

	protected int     sampleCount;
	protected int     recordSize;

	private static final String[] labels = decode (new String[] {"", "", "", "", "", ""});

	/**
	 * Grown by loadTraces when a record holds more samples than it can fit; it is never shrunk.
	 */
	protected float[] samples  = new float [1000];


	// Strings are stored masked with a rolling five-value XOR key
	private static String[] decode (String[] values) {
		String[] result = new String [values.length];
		for (int n = 0; n < values.length; n++) {
			char[] chars = values[n].toCharArray ();
			for (int c = 0; c < chars.length; c++) {
				int mask;
				switch (c % 5) {
					case 0:  mask = 3;  break;
					case 1:  mask = 59; break;
					case 2:  mask = 26; break;
					case 3:  mask = 78; break;
					default: mask = 91; break;
				}
				chars[c] = (char)(chars[c] ^ mask);
			}
			result[n] = new String (chars).intern ();
		}
		return result;
	}


	public TraceStore (String dir) {
		try {
			basePath  = dir;
			dataPath  = this.basePath + "" + TraceStore.labels[5];
			indexPath = this.basePath + "" + TraceStore.labels[4];

			boolean found = Tools_FileSystem.exists_file (dataPath);
			if (found) found = Tools_FileSystem.exists_file (indexPath);
			// If either file is missing, the store stays empty with `loaded` false, and contains
			// always answers false.
			if (found == false) return;

			RandomAccessFile raf = new RandomAccessFile (indexPath, TraceStore.labels[1]);
			try {
				// Index header layout: version, samples per trace, record size in bytes and entry
				// count, each a 4-byte int, followed by the entries.
				int version = raf.readInt ();

				// Any other version leaves the index empty, and the finally block still closes the
				// file.
				if (version == 1000) {
					sampleCount = raf.readInt ();
					recordSize  = raf.readInt ();

					int entryCount = raf.readInt ();

					for (int n = 0; n < entryCount; n++) {
						entries.add (new IndexEntry (raf));
					}

					for (IndexEntry e: entries) {
						index.put (e, e.key1, e.key2);
					}

					loaded = true;
				}
			}
			finally {
				raf.close ();
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add (ex);
		}
	}


	public void loadTraces (Ensemble ensemble, int shot, int location) {
		try {
			if (contains (shot, location) == false) return;

			IndexEntry entry  = index.get (shot, location);
			// For example, 12 records of 540 bytes give 6480 bytes to read, in a buffer requested
			// 10000 bytes larger.
			int        length = entry.count * recordSize;
			ByteBuffer buf    = ByteBuffer_Shared.buffer (0, length + 10000);

			RandomAccessFile dataFile = new RandomAccessFile (dataPath, TraceStore.labels[1]);
			try {
				// Records for one entry are stored back to back. With firstIndex 3 and records of
				// 540 bytes, reading starts at byte 1620.
				dataFile.seek (entry.firstIndex * recordSize);
				dataFile.read (buf.array (), 0, length);
			}
			finally {
				dataFile.close ();
			}

			// Registers an Int header field and returns the slot where each trace's key is stored
			// below.
			int shotKey     = ensemble.dictionary ().addEntry (TraceStore.labels[0], TraceStore.labels[3], DataType.Int);

			for (int n = 0; n < entry.count; n++) {
				// Record layout: shot at byte 0, location at 4, key at 8, sample count at 12,
				// interval at 16, start at 20, scale at 24, and samples as shorts from byte 40.
				int offset       = (n * recordSize);
				int key          = buf.getInt (offset + 8);
				int sourceShot   = buf.getInt (offset + 0);
				int sourceRecord = buf.getInt (offset + 4);

				// A mismatch aborts the loop, and traces already appended stay in the ensemble.
				if ((sourceShot   != shot) || (sourceRecord != location)) throw new Exception (TraceStore.labels[2]);

				int     count     = buf.getInt (offset + 12);
				// Multiplying by the reciprocal divides by the stored scale: with scale 256, a raw
				// sample of 512 becomes 2.0.
				float   divisor   = 1 / buf.getFloat (offset + 24);
				float   interval  = buf.getFloat (offset + 16);
				float   start     = buf.getFloat (offset + 20);

				offset += 40;
				int c = 0;

				// The 100 extra slots let slightly longer records reuse the array without
				// reallocating.
				if (samples.length < count) samples = new float [count + 100];

				for (c = 0; c < count; c++) {
					samples [c] = (float)buf.getShort (offset + 2 * c) * divisor;
				}

				EnsembleTrace trace = ensemble.addTrace ();
				// Passing `count` limits the copy to this record's samples, even though the array
				// may be longer.
				trace.data ().insertArray (samples, count); 
				trace.data ().setSampleInterval (interval);
				trace.data ().setFirstSampleCoord (start);
				trace.header ().putInt (shotKey, key);
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add (ex);
		}
	}


	/**
	 * Also returns false when the lookup throws.
	 */
	public boolean contains (int shot, int location) {
		try {
			return index.containsKey (shot, location);
		}
		catch (Exception ex) {
			ExceptionMonitor.add (ex);
			return false;
		}
	}
}
