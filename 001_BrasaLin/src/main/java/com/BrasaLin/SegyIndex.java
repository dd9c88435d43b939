package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * SegyIndex provides indexed access into a SEG-Y file.
 * Header values are stored in a binary file.
 */
public class SegyIndex {
	protected String baseName;
	protected String segyPath;
	protected String indexPath;
	protected String dataPath;

	protected boolean loaded;
	protected Segy segy;
	protected long[] traceOffsets;
	protected HashMap_Integers<TraceEntry> entries;
	protected ArrayList<TraceEntry> entryList;

	
	public boolean isLoaded() {return loaded;}
	
	/**
	 * Checks the supporting files and loads the index.
	 * @param baseName base file name to which the file extensions are appended.
	 */
	public SegyIndex(String baseName) {
		this.baseName = "";
		segyPath = "";
		indexPath = "";
		dataPath = "";
		loaded = false;
		segy = new Segy();
		traceOffsets = new long[200];
		entries = new HashMap_Integers<TraceEntry>();
		entryList = new ArrayList<TraceEntry>();
		
		try {
			this.baseName = baseName;
			segyPath = this.baseName + "" + decodedStrings[0];
			indexPath = this.baseName + "" + decodedStrings[3];
			dataPath = this.baseName + "" + decodedStrings[2];
			
			if(!Tools_FileSystem.exists_file(segyPath)) return;
			if(!Tools_FileSystem.exists_file(indexPath)) return;
			if(!Tools_FileSystem.exists_file(dataPath)) return;
			segy.setFileName(segyPath);
			if(!segy.isFileOK()) return;
			
			// fill the Index list
			try(RandomAccessFile f = new RandomAccessFile(indexPath, decodedStrings[1])) {
				int version = f.readInt();
				if(version != 1000) return; // check version number

				int count = f.readInt();
				for(int i=0;i<count;i++) entryList.add(new TraceEntry(f)); // read each entry from the index file
			}
			
			// fill the HashMap
			for(TraceEntry e : entryList) entries.put(e,e.line,e.shotpoint);
			loaded = true;
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * populate the header values.
	 * @param e ensemble to populate
	 * @param line line key of the entry
	 * @param shotpoint shotpoint key of the entry
	 */
	public void loadHeaders(Ensemble e, int line, int shotpoint) {
		try {
			if(!hasEntry(line, shotpoint)) return;
			TraceEntry entry = entries.get(line,shotpoint);

			// populate the ensemble object
			if(traceOffsets.length < entry.traceCount) traceOffsets = new long[entry.traceCount + 100];
			for(int i=0;i<entry.traceCount;i++) traceOffsets[i] = entry.firstTrace + i;
			segy.populateEnsemble(e, traceOffsets, entry.traceCount, false, true);
			
			// read the data into an array
			ByteBuffer buffer = ByteBuffer_Shared.buffer(0, 1000 + 4*entry.traceCount);
			RandomAccessFile f = new RandomAccessFile(dataPath, decodedStrings[1]);
			f.seek(entry.firstTrace * 4);
			f.read(buffer.array(),0,4*entry.traceCount);
			f.close();
			
			// populate the header values
			int dt = e.dictionary().addEntry(decodedStrings[5],decodedStrings[4],DataType.Int);
			for(int i=0;i<e.traceCount();i++) {
				int value = buffer.getInt(i*4);
				e.trace(i).header().putInt(dt, value);
			}
			
		}
		catch(Exception e2) {ExceptionMonitor.add(e2);}
	}
	
	
	
	/**
	 * returns whether this index has the specified line-shotpoint entry.
	 * @param line line key
	 * @param shotpoint shotpoint key
	 * @return true if the entry exists
	 */
	public boolean hasEntry(int line, int shotpoint) {
		try {
			return entries.containsKey(line,shotpoint);
		}
		catch(Exception e) {ExceptionMonitor.add(e); return false;}
	}
	
	private static final String[] decodedStrings;
	static {
		String[] encoded = {"", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for(int n=0;n<encoded.length;n++) decoded[n] = decode(encoded[n]);
		decodedStrings = decoded;
	}

	// XOR with a repeating five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i % 5) {
				case 0: key = 79; break;
				case 1: key = 119; break;
				case 2: key = 120; break;
				case 3: key = 121; break;
				default: key = 39; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
