/*
 * Writes a FitContext grid to a little-endian binary file in sequence. The file holds two fixed
 * header integers, a pair of field counts, an integer block, a double block, four ni×nj×nk float
 * volumes and three ni×nj float planes. writeGrid allocates one ByteBuffer sized for a whole
 * volume and reuses it as scratch for every block. Each block is put from offset 0 and only the
 * bytes just filled are written, so blocks land back to back through the one RandomAccessFile.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GridFileWriter {


	private static final String[] lookupTable;
	// Both entries are stored encoded and decoded with the same five-value key.
	static { String[] g = new String[2];
	 String[] encoded = {
		"",   // #0
		""    // #1
	 };
	 for( int h = 0; h < encoded.length; h++ ) {
	    char[] t = encoded[h].toCharArray();
	    for( int pos = 0, j = ( t ).length; j > pos; pos++ ) {
	     switch( pos % 5 ) {
	      case 0:
		    t[pos] ^= 65;
		    break;
	      case 1:
		    t[pos] ^= 98;
		    break;
	      case 2:
		    t[pos] ^= 71;
		    break;
	      case 3:
	        t[pos] ^= 64;
		    break;
	      default:
	        t[pos] ^= 84;
			break;}}
	    g[h] = new String(t).intern();
	  }
	 lookupTable = g;
	}
	/**
	 * Packs v with i varying fastest, then j, then k, 4 bytes per value; for ni=2, nj=2, nk=1,
	 * v[1][0][0] sits at byte 4 and v[0][1][0] at byte 8. The buffer must hold 4*ni*nj*nk bytes,
	 * and its byte order is whatever the caller set.
	 */
	protected static void writeVolume(RandomAccessFile randomAccessFile, float[][][] v, ByteBuffer byteBuffer, int ni, int nj, int nk) throws Exception{

		int i, j, k;
		int bytes = 4;
		long byteIndex = 0;

		try{
			for ( k = 0; k < nk; k++ ) {
				for ( j = 0; j < nj; j++ ) {
					for ( i = 0; i < ni; i++ ) {
						// Absolute puts leave the buffer position untouched, so reusing the buffer
						// across calls needs no reset.
						byteBuffer.putFloat((int) byteIndex, v[i][j][k]);
						byteIndex+=bytes;
					}
				}
			}

			randomAccessFile.write(byteBuffer.array(), 0, (int)byteIndex);
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		return;
	}
	/**
	 * Same layout as writeVolume for a single plane, i fastest, needing 4*ni*nj bytes; with nk of
	 * 0 the shared buffer has no room and the first put throws.
	 */
	protected static void writePlane(RandomAccessFile randomAccessFile, float[][] v, ByteBuffer byteBuffer, int ni, int nj) throws Exception{

		int i, j;
		long byteIndex = 0;
		int bytes = 4;

		try{
			for ( j = 0; j < nj; j++ ) {
				for ( i = 0; i < ni; i++ ) {
					byteBuffer.putFloat((int) byteIndex, v[i][j]);
					byteIndex+=bytes;
				}
			}
			randomAccessFile.write(byteBuffer.array(), 0, (int)byteIndex);
		}catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		return;
	}

	public static void writeGrid(FitContext c, String fullPath) throws Exception {
			// Write the grid to a binary file according to the definition of the binary structure.

			RandomAccessFile r = null;
			try{

				r = new RandomAccessFile(fullPath, GridFileWriter.lookupTable[0]);
				int ni = c.getNodeCountX();
				int nj = c.getNodeCountY();
				int nk = c.getNodeCountZ();
				// Casting before multiplying keeps the node count from overflowing int.
				long size = (long) ni*nj*nk;
				ByteBuffer b;
				// Exactly 500,000,000 nodes is still accepted: 4 × 500,000,000 = 2,000,000,000
				// bytes, which fits in an int for allocate.
				int comparison = size < 500000000L ? -1 : size == 500000000L ?  0 : 1;
				if(comparison > 0){
					throw new Exception(GridFileWriter.lookupTable[1]);
				}else{
					b = ByteBuffer.allocate((int) (4L*size));
				}

				int gdig_decompositionVersion = 1000;
				// Set before the first put, so the header, counts and all float data are
				// little-endian.
				b.order(ByteOrder.LITTLE_ENDIAN);

				b.putInt(0,2003004);
				b.putInt(4,gdig_decompositionVersion);
				r.write(b.array(),0,8);

				if(gdig_decompositionVersion==1000){
					b.putInt(0,GridDataInt.gdi_Total.ordinal());
					b.putInt(4,GridDataDouble.gdd_Total.ordinal());
					r.write(b.array(),0,8);

					// Each integer field is placed at its enum ordinal times 4, so the block
					// follows enum order; the volume count 4 and membrane count 3 match the calls
					// below.
					b.putInt(GridDataInt.gdi_NodeCountX.ordinal()*4,ni);
					b.putInt(GridDataInt.gdi_NodeCountY.ordinal()*4,nj);
					b.putInt(GridDataInt.gdi_NodeCountZ.ordinal()*4,nk);
					b.putInt(GridDataInt.gdi_VolumeCount.ordinal()*4,4);
					b.putInt(GridDataInt.gdi_MembraneCount.ordinal()*4,3);
					r.write(b.array(),0,GridDataInt.gdi_Total.ordinal()*4);

					b.putDouble(GridDataDouble.gdd_OriginX.ordinal()*8,c.getOriginX());
					b.putDouble(GridDataDouble.gdd_OriginY.ordinal()*8,c.getOriginY());
					b.putDouble(GridDataDouble.gdd_OriginZ.ordinal()*8,c.getOriginZ());
					// X and Y spacing both take the single horizontal spacing; only Z has its own.
					b.putDouble(GridDataDouble.gdd_NodeSpacingX.ordinal()*8,c.getNodeSpacing());
					b.putDouble(GridDataDouble.gdd_NodeSpacingY.ordinal()*8,c.getNodeSpacing());
					b.putDouble(GridDataDouble.gdd_NodeSpacingZ.ordinal()*8,c.getNodeSpacingZ());
					b.putDouble(GridDataDouble.gdd_Angle.ordinal()*8,c.getAngle());
					r.write(b.array(),0,GridDataDouble.gdd_Total.ordinal()*8);

					// The four volumes then the three planes must stay in this order, because the
					// file layout is defined by it.
					GridFileWriter.writeVolume(r,c.getFirstVolume(),b,ni,nj,nk);
					GridFileWriter.writeVolume(r,c.getSecondVolume(),b,ni,nj,nk);
					GridFileWriter.writeVolume(r,c.getThirdVolume(),b,ni,nj,nk);
					GridFileWriter.writeVolume(r,c.getFourthVolume(),b,ni,nj,nk);

					GridFileWriter.writePlane(r,c.getFirstMembrane(),b,ni,nj);
					GridFileWriter.writePlane(r,c.getSecondMembrane(),b,ni,nj);
					GridFileWriter.writePlane(r,c.getThirdMembrane(),b,ni,nj);
				}
				// Drops the reference to the buffer, up to 2 GB, before requesting a collection.
				b = null;
				System.gc();

			}catch(Exception x){
				x.printStackTrace();
				throw x;
			}finally{
				// Runs on success and failure; r is still null if opening the file threw.
				if(r != null) r.close();
			}

			return;
	}

}
