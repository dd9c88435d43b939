// Stand-in for the host seismic-processing system's API: an installation whose surveys are the stand-in's survey files.
package com.BrasaLin.Echos;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The host environment: its initialisation, its studies and its line queries. */
public class XtParadigmEnvironment
{
	/** Starts the host with its licence arguments; the stand-in starts with nothing to do. */
	public Result initialize(XtStringList arguments)
	{
		return new Result(0, "", 0);
	}

	public XtStudyInfoList getStudyInfoList()
	{
		return new XtStudyInfoList();
	}

	/**
	 * Runs a line query "study 'S' survey 'V' line ID 'NAME' sample P/1000 [limit N]" on the survey file S + V (read as
	 * XtParadigmSurvey reads it): the lines found are the survey's lines of that id, at most N. Refuses (code 1)
	 * another expression or a survey that cannot be read.
	 */
	public Result evaluate(String expression)
	{
		Matcher query = Pattern.compile("study '((?:[^']|'')*)' survey '((?:[^']|'')*)' line (-?\\d+) '(?:[^']|'')*' sample \\d+/1000(?: limit (\\d+))?").matcher(expression);
		if(!query.matches())
			return new Result(1, "not a line query: " + expression, 0);
		XtParadigmSurvey survey = new XtParadigmSurvey(query.group(1).replace("''", "'") + query.group(2).replace("''", "'"), 0);
		if(!survey.isValid())
			return new Result(1, survey.getErrorMessage(), 0);
		long count = 0;
		for(int i = 0; i < survey.getLineCount(); ++i)
			if(survey.getLine(i).getId() == Long.parseLong(query.group(3)))
				++count;
		return new Result(0, "", query.group(4) == null ? count : Math.min(count, Long.parseLong(query.group(4))));
	}
}
