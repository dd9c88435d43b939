/*
 * Names the header groups and entries shared by the ensemble code and derives per-trace offset and
 * azimuth from shot and receiver coordinates found in the ensemble's dictionary.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;

/** Header groups and names the ensemble tools use, and header computations over a whole ensemble. */
public class Tools_Ensemble
{
	static public final String TRACE = "Trace";
	static public final String SHOT = "Shot";
	static public final String RECEIVER = "Receiver";

	static public final String ID = "ID";
	static public final String X = "X";
	static public final String Y = "Y";
	static public final String OFFSET = "Offset";
	static public final String AZIMUTH = "Azimuth";
	static public final String TRAVEL_TIME = "TravelTime";

	/**
	 * Writes each trace's source-receiver distance (Trace/Offset) and direction (Trace/Azimuth, radians from the
	 * x axis) from the shot and receiver X/Y headers. False when the ensemble has no such headers.
	 */
	static public boolean computeAzimuthAndOffset(Ensemble ensemble)
	{
		EnsembleHeaderDictionary dictionary = ensemble.dictionary();
		// Checking all four entries first keeps the getEntryIndex calls below from throwing.
		if(!dictionary.containsEntry(SHOT, X) || !dictionary.containsEntry(SHOT, Y) || !dictionary.containsEntry(RECEIVER, X) || !dictionary.containsEntry(RECEIVER, Y))
			return false;

		int shotX = dictionary.getEntryIndex(SHOT, X);
		int shotY = dictionary.getEntryIndex(SHOT, Y);
		int receiverX = dictionary.getEntryIndex(RECEIVER, X);
		int receiverY = dictionary.getEntryIndex(RECEIVER, Y);
		// addEntry reuses existing Offset and Azimuth slots, keeping their first type, so a second
		// run overwrites the values.
		int offset = dictionary.addEntry(TRACE, OFFSET, DataType.Double);
		int azimuth = dictionary.addEntry(TRACE, AZIMUTH, DataType.Double);

		for(int a = 0; a < ensemble.traceCount(); ++a)
		{
			Column_Abstract header = ensemble.trace(a).header();
			// Example: shot at (0, 0) and receiver at (3, 4) give offset 5 and azimuth atan2(4, 3)
			// ≈ 0.927; a receiver straight along -x gives π, so azimuth lies in (-π, π].
			double dx = header.getDouble(receiverX) - header.getDouble(shotX);
			double dy = header.getDouble(receiverY) - header.getDouble(shotY);
			header.putDouble(offset, Math.sqrt(dx * dx + dy * dy));
			header.putDouble(azimuth, Math.atan2(dy, dx));
		}
		return true;
	}
}
