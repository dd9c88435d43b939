/*
 * One callback method; the id names the job it concerns.
 */
package com.BrasaLin;

/** Told when a job appears, changes or goes (oldJob or newJob null then). */
public interface JobListener
{
	void onJobChanged(String id, Job oldJob, Job newJob);
}
