/*
 * A chart that also carries a SurveyBounds built around the chart itself.
 */
package com.BrasaLin;

/** A chart of the survey with its extent and the position under the cursor. */
public class SurveyView extends Chart
{
	/**
	 * Built during field initialisation, which runs after super(false) and before the rest of the
	 * constructor, so SurveyBounds is handed a chart whose own fields may not all be set yet.
	 */
	public final SurveyBounds bounds = new SurveyBounds(this);

	public SurveyView()
	{
		super(false);
	}
}
