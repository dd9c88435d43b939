/*
 * buildExpression makes the query text, and evaluate runs it on the loaded host environment and
 * wraps the Result. Instances are only created by evaluate.
 */
package com.BrasaLin.Echos;

import com.BrasaLin.DebugSettings;

/** A line query on the host survey database: the project builds its expression, the host evaluates it. */
public class EchoCalculator
{
	protected final Result m_result;

	protected EchoCalculator(Result result)
	{
		m_result = result;
	}

	/**
	 * The query for the line matchId (named name) of the survey contextLabel in the study parentContext,
	 * taking permillage per mille of it, at most limit lines (0: no limit).
	 */
	public static String buildExpression(long matchId, String name, String contextLabel, String parentContext, int permillage, int limit)
	{
		String expression = "study " + quote(parentContext) + " survey " + quote(contextLabel) + " line " + matchId + " "
			+ quote(name) + " sample " + permillage + "/1000";
		return limit > 0 ? expression + " limit " + limit : expression;
	}

	/** Runs the query on the loaded host environment (printing it first when debug output is on). */
	public static EchoCalculator evaluate(String expression, DebugSettings debug) throws Exception
	{
		if(debug.enabled)
			System.out.println(debug.label + expression);

		// The expression is printed before this check, so it still shows when the evaluation then
		// fails.
		if(EchosManager.environment == null)
			throw new Exception("the host survey database is not loaded");

		return new EchoCalculator(EchosManager.environment.evaluate(expression));
	}

	public Result getResult()
	{
		return m_result;
	}

	/** A name in single quotes, its quotes doubled. */
	static String quote(String text)
	{
		return "'" + text.replace("'", "''") + "'";
	}
}
