/*
 * Reads string preferences from the application's shared parameter tree, falling back to a given
 * default.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.SharedApplicationData;

/** The user's preferences (the shared ParameterTree) as static calls. */
public class Preferences2
{
	static public String string_get(String key, String defaultValue)
	{
		return SharedApplicationData.singleton().getParameterTree().string_get(key, defaultValue);
	}
}
