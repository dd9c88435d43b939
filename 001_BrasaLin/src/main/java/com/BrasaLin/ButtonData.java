/*
 * A single command string, empty by default, for a button.
 */
package com.BrasaLin;

/** What a button of a ButtonBar stands for. */
public class ButtonData
{
	public String command = "";
}
