// Stand-in for the licence manager's API (FLEXlm): its refusal.
package com.macrovision.flexlm;

/** The licence manager's refusal. */
public class FlexlmException extends Exception
{
	public FlexlmException(String message)
	{
		super(message);
	}
}
