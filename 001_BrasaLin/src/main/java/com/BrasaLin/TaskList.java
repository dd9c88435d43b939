/*
 * Holds the threads of jobs started in this process, pruning finished ones on each add.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class TaskList implements TaskStore
{
	/**
	 * Accessed only through the synchronized add, so threads starting jobs at the same time cannot
	 * corrupt the list.
	 */
	final ArrayList<Thread> threads = new ArrayList<Thread>();

	/** Adds thread and forgets the threads that have ended. */
	@Override
	public synchronized void add(Thread thread)
	{
		// Only ended threads are dropped. Threads that were never started count as NEW and stay in
		// the list.
		threads.removeIf(t -> t.getState() == Thread.State.TERMINATED);
		threads.add(thread);
	}
}
