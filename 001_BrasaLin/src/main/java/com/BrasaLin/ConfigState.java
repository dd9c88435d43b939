/*
 * Plain public fields with no logic. The strings start empty, while the id arrays, the expression
 * list, the survey and the last query stay null until a caller sets them.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.EchoCalculator;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.util.ArrayList;

/** What the host survey pages share: the survey opened and the lines selected in it. */
public class ConfigState
{
	/**
	 * Static, so this one value is shared by every instance and by the whole program.
	 */
	static public int state;

	/** The study, survey and revision named, and the survey opened from them. */
	public String user = "";
	public String password = "";
	public int option;
	public XtParadigmSurvey survey;

	/** The context of the line queries (study and survey) and their line limit (0: none). */
	public String parentContext = "";
	public String contextLabel = "";
	public int limit;

	/** The line ids selected, those shown when the selection page is refreshed, and the queries of the selection. */
	public int[] selectedIds;
	public int[] savedIds;
	public ArrayList<String> matchExpressions;
	public EchoCalculator lastQuery;
}
