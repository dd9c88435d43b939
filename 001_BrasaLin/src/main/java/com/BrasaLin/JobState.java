/*
 * Three Finished states keep success, failure and halt apart.
 */
package com.BrasaLin;

/** The state of a job; Waiting until its thread starts it. */
public enum JobState
{
	Waiting, Working, FinishedFailure, FinishedHalted, FinishedSuccess
}
