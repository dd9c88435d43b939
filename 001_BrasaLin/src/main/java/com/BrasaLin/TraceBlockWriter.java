package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TraceBlockWriter {

	public String filePath;
	public int traceCount;
	final TraceSorter sorter;
	private static final String fileMode;

	// The access mode is stored encoded and decoded once when the class loads.
	static {
		char[] t = "".toCharArray();
		for( int pos = 0, n = t.length; n > pos; pos++ ) {
			switch( pos % 5 ) {
			case 0:
				t[pos] ^= 107;
				break;
			case 1:
				t[pos] ^= 99;
				break;
			case 2:
				t[pos] ^= 2;
				break;
			case 3:
				t[pos] ^= 59;
				break;
			default:
				t[pos] ^= 121;
				break;
			}
		}
		fileMode = new String(t).intern();
	}
	
	public TraceBlockWriter(TraceSorter sorter, String outputFileName, int blockIndex, int traceCount){
		// This routine will sort the input traces and write the sorted block to file.

		this.sorter = sorter;

		try{

			this.traceCount = traceCount;
			ArrayList<TraceBlock> sortedBlocks = new ArrayList<TraceBlock>();

			for( int j = 0; j < this.traceCount; j++ ) {
				sortedBlocks.add(this.sorter.blocks.get(j));
			}

			Collections.sort(sortedBlocks,new TraceHeaderComparator() );
			
			for( int j = 0; j < sortedBlocks.size(); j++ ){
				sortedBlocks.get(j).writeTo(this.sorter.readBuffer,(j*this.sorter.recordSize) );
			}
			// Write the sorted block to file.
			this.filePath = this.sorter.subDirectory + "/" + outputFileName + Integer.toString(blockIndex);
			try(RandomAccessFile randomAccessFile = new RandomAccessFile(this.filePath, fileMode)){
				randomAccessFile.write(this.sorter.readBuffer.array(), 0, (this.sorter.recordSize*this.traceCount));
			}
		}catch(Exception f){
			ExceptionMonitor.add(f);
		}
			
			
		return;
	}
}
