/*
 * Singleton that reports the running version from the package's Implementation-Version in the jar
 * manifest, falling back to "1.0" when none is set.
 */
package com.SoldeBex.Shared;

/** The framework's change log: tells which version is running. */
public class ChangeLog_Flatirons
{
	static private final ChangeLog_Flatirons s_singleton = new ChangeLog_Flatirons();

	static public ChangeLog_Flatirons singleton()
	{
		return s_singleton;
	}

	public String currentVersion()
	{
		String version = ChangeLog_Flatirons.class.getPackage().getImplementationVersion();
		return version != null ? version : "1.0";
	}
}
