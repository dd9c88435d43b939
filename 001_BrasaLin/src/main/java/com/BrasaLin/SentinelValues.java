/*
 * Holds four integers for a score table, each set to -9999 at construction, and raises a shared
 * counter when a flag is set.
 */
package com.BrasaLin;

public class SentinelValues
{
	final ScoreTable owner;
	protected SentinelValues(ScoreTable scoreTable)
	{
		boolean sw2 = Options.branchFlag;
		
		owner = scoreTable;
		firstValue = -9999;
		secondValue = -9999;
		thirdValue = -9999;
		fourthValue = -9999;
		
		if(sw2)
			AppContext.branchCounter++;
	}
	
	public int firstValue;
	public int secondValue;
	public int thirdValue;
	public int fourthValue;
}
