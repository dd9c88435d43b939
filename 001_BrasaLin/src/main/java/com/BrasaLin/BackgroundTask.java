/*
 * A single-method callback; any exception from execute is left to the caller.
 */
package com.BrasaLin;

/** Work that runs on a background thread. */
public interface BackgroundTask
{
	void execute() throws Exception;
}
