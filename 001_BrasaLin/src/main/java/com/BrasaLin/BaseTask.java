/*
 * Declares the per-record fields a driver fills and the two callbacks it makes: initialize once,
 * then process after each record is placed in the fields.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.SoldeBex.Data.Table_Abstract;

/** A plug-in fed one record at a time: initialize() once, then process() for each record its driver puts in the fields. */
public abstract class BaseTask
{
	static public int controlFlag;

	public int currentLine;
	public int currentPoint;
	public double currentX;
	public double currentY;
	public float currentValue;
	public double currentWeight;

	public ArrayList<Input> inputs = new ArrayList<Input>();
	public boolean requireFirst;
	public boolean requireSecond;
	public boolean requireThird;
	public boolean firstPresent;
	public boolean secondPresent;
	public boolean thirdPresent;
	public int errorCount;
	public double offset;
	public Table_Abstract table;
	public int column;

	public abstract void initialize() throws Exception;

	public abstract void process() throws Exception;

	/** One input value of the record, valid when it could be read. */
	static public class Input
	{
		public boolean valid;
	}
}
