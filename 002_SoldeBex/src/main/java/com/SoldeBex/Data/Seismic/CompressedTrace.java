/*
 * Packs a trace into 16-bit samples with a per-trace scale and reads or writes it as a big-endian
 * binary record. The sample constructor quantizes, the DataInput constructor and write mirror each
 * other field for field, and getData reverses the scaling.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Data.FloatArrayWrapper;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A trace kept as 16-bit samples with a scale (sample = Data[i] / Scale). Record: int ShotID, ReceiverID,
 * TraceTableIndex, float Time, Digi, Scale, int count, then count shorts.
 */
public class CompressedTrace
{
	/** Bytes of a record before its samples. */
	static public final int HEADER_BYTES = 28;

	public int ShotID;
	public int ReceiverID;
	public int TraceTableIndex;
	/** Time of the first sample and sample interval, ms. */
	public float Time;
	public float Digi;
	public float Scale = 1.0f;
	public short[] Data;

	public CompressedTrace(int shotID, int receiverID, int traceTableIndex, FloatArrayWrapper samples)
	{
		ShotID = shotID;
		ReceiverID = receiverID;
		TraceTableIndex = traceTableIndex;
		Time = samples.getFirstSampleCoord_WithShifts();
		Digi = samples.getSampleInterval();
		float[] values = new float[samples.length()];
		samples.copyToArray(values);
		// The largest absolute sample sets the scale, so that it maps to 32767.
		float max = 0.0f;
		for(float value : values)
			max = Math.max(max, Math.abs(value));
		// An all-zero trace keeps Scale 1, avoiding a division by zero.
		if(max > 0.0f)
			Scale = Short.MAX_VALUE / max;
		Data = new short[values.length];
		for(int a = 0; a < values.length; ++a)
			Data[a] = (short)Math.round(values[a] * Scale);
	}

	public CompressedTrace(DataInput file) throws IOException
	{
		ShotID = file.readInt();
		ReceiverID = file.readInt();
		TraceTableIndex = file.readInt();
		Time = file.readFloat();
		Digi = file.readFloat();
		Scale = file.readFloat();
		// The stored count sizes Data before the samples are read.
		Data = new short[file.readInt()];
		for(int a = 0; a < Data.length; ++a)
			Data[a] = file.readShort();
	}

	public void write(DataOutput file) throws IOException
	{
		file.writeInt(ShotID);
		file.writeInt(ReceiverID);
		file.writeInt(TraceTableIndex);
		file.writeFloat(Time);
		file.writeFloat(Digi);
		file.writeFloat(Scale);
		file.writeInt(Data.length);
		for(short value : Data)
			file.writeShort(value);
	}

	/** The samples into the first Data.length places of target. */
	public void getData(float[] target)
	{
		// Dividing by Scale restores each sample to within half a step, e.g. 8192 / 16383.5 is
		// about 0.50002.
		for(int a = 0; a < Data.length; ++a)
			target[a] = Data[a] / Scale;
	}
}
