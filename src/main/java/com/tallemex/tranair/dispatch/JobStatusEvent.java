/*
 * Carries the Job whose status changed; Job.setStatus broadcasts it on the status bus.
 */
package com.tallemex.tranair.dispatch;

public class JobStatusEvent {
	private Job mJob;

	public JobStatusEvent(Job job) {
		if (job == null) {
			throw new NullPointerException();
		}
		mJob = job;
	}

	public Job getJob() {
		return mJob;
	}
}
