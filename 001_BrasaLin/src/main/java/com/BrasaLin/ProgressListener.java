/*
 * Callbacks a task reports its state through: a progress figure and three text lines.
 */
package com.BrasaLin;

/** Receives the progress of a running task (ParameterizedItem.validate). */
public interface ProgressListener
{
	/** Percent done, 0 to 100. */
	void setProgress(double percent);

	void setHeading(String text);

	void setStatus(String text);

	void setMessage(String text);
}
