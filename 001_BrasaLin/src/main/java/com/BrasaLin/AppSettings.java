/*
 * Holds the velocity analysis's pick-table state in public static fields that callers set and read
 * directly, next to a singleton whose only method reads the reference velocity from the shared
 * preferences.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.SharedApplicationData;

/**
 * The velocity analysis of picks: the pick table and its columns (run, pick time, distance, flag, inline, crossline),
 * the number of runs, the map grid and the inline and crossline views it is drawn in. The instance gives the
 * reference velocity (preference "referenceVelocity", m/s).
 */
public class AppSettings
{
	static public TraceTable traceTable;
	static public int maxRuns;
	static public SurveyGrid surveyGrid;
	static public int runColumn;
	static public int valueColumn;
	static public int distanceColumn;
	static public int flagColumn;
	static public int inlineColumn;
	static public int crosslineColumn;
	/**
	 * Both views are created when the class loads: true for the inline view, false for the
	 * crossline view.
	 */
	static public GridView inlineView = new GridView(true);
	static public GridView crosslineView = new GridView(false);

	static private final AppSettings s_instance = new AppSettings();

	static public AppSettings getInstance()
	{
		return s_instance;
	}

	public double getReferenceVelocity()
	{
		// The value is stored as text and parsed on every call, with "2000" when it is absent; a
		// non-numeric value throws NumberFormatException.
		return Double.parseDouble(SharedApplicationData.singleton().getParameterTree().string_get("referenceVelocity", "2000"));
	}
}
