/*
 * Validates only: it throws when either name is null or empty, quoting both names in the message,
 * and opens no file itself.
 */
package com.BrasaLin.Echos;

/** The files of a host survey: a survey is opened by its study and survey names. */
public class SurveyFiles
{
	/** Checks that the study and the survey are both named before their file is opened. */
	public static void prepare(String study, String survey) throws Exception
	{
		if(study == null || study.isEmpty() || survey == null || survey.isEmpty())
			throw new Exception("a survey is opened by its study and survey names: '" + study + "', '" + survey + "'");
	}
}
