/*
 * The store that the threads of started jobs are handed to.
 */
package com.BrasaLin;

/** Keeps the threads of the jobs started in this process. */
public interface TaskStore
{
	void add(Thread thread);
}
