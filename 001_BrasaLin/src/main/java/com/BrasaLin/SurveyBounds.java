/*
 * Holds one SurveyView together with a min/max X-Y box, a world position, and trace and sample
 * indices.
 */
package com.BrasaLin;

public class SurveyBounds
{
final SurveyView view;
public double minX;
public double minY;
public double maxX;
public double maxY;

public double worldX;
public double worldY;

public int traceIndex;
public int sampleIndex;

protected SurveyBounds(SurveyView view)
	{
	this.view = view;
	}
}
