/*
 * Carries the Job after updateFrom has merged new details into it.
 */
package com.tallemex.tranair.dispatch;

public class JobUpdateEvent {
	private Job mJob;

	public JobUpdateEvent(Job job) {
		if (job == null) {
			throw new NullPointerException();
		}
		mJob = job;
	}

	public Job getJob() {
		return mJob;
	}
}
