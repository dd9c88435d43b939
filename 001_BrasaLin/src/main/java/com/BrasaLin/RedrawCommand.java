/*
 * A queued command whose validate step calls showSettings and always reports success.
 */
package com.BrasaLin;

/** Redraws the shown components after the commands queued before it changed the project. */
public class RedrawCommand extends ParameterizedItem
{
	public RedrawCommand()
	{
		name = "Redraw";
	}

	@Override
	public boolean validate(ProgressListener progress)
	{
		AppContext.getInstance().showSettings();
		return true;
	}
}
