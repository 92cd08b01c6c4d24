/*
 * Defines job lifecycle states, each flagged active or not, plus the allowed next states;
 * Job.setStatus consults hasTransition only to log a warning and still applies an unlisted change.
 */
package com.tallemex.tranair.dispatch;

import java.util.Collections;
import java.util.EnumSet;

public enum JobStatus {
	OFFERED(false), ACCEPTED(false), REJECTED(false),
	ASSIGNED(true), ENROUTE(true), ARRIVED_ORIGIN(true), LOADED(true), ARRIVED_DESTINATION(true), COMPLETE(false),
	CANCELED(false),
	PAYMENT(true);

	private EnumSet<JobStatus> mTransitions;
	private final boolean mActive;

	static {
		// Transitions are wired here rather than in the constructor because a constant cannot
		// refer to constants declared after it while they are being built. REJECTED, COMPLETE,
		// CANCELED and PAYMENT get none, so hasTransition is false for them.
		OFFERED.addTransitions(ACCEPTED, REJECTED, CANCELED);
		ACCEPTED.addTransitions(ASSIGNED, CANCELED);
		ASSIGNED.addTransitions(ENROUTE, ARRIVED_ORIGIN, CANCELED);
		ENROUTE.addTransitions(ARRIVED_ORIGIN, CANCELED);
		ARRIVED_ORIGIN.addTransitions(LOADED, CANCELED);
		LOADED.addTransitions(ARRIVED_DESTINATION, COMPLETE, CANCELED);
		ARRIVED_DESTINATION.addTransitions(COMPLETE);
	}

	JobStatus(boolean active) {
		mActive = active;
	}

	private void addTransitions(JobStatus... states) {
		if (mTransitions == null) {
			mTransitions = EnumSet.noneOf(JobStatus.class);
		}
		Collections.addAll(mTransitions, states);
	}

	public boolean hasTransition(JobStatus status) {
		return mTransitions != null && mTransitions.contains(status);
	}

	public boolean isActive() {
		return mActive;
	}
}
